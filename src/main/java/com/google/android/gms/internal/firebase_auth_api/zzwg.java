package com.google.android.gms.internal.firebase_auth_api;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.google.android.gms.internal.firebase_auth_api.JsonResponse;
import com.google.android.gms.internal.firebase_auth_api.ParseErrors;
import com.google.android.gms.internal.firebase_auth_api.GetTokenResponseCreator;

import com.google.android.gms.common.internal.Preconditions;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

import org.json.JSONException;
import org.json.JSONObject;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import com.google.android.gms.common.util.Strings;
import com.google.android.gms.common.util.DefaultClock;

/**
 * Token response holding the refresh and access tokens.
 */
@SafeParcelable.Class(creator = "GetTokenResponseCreator")
@SafeParcelable.Reserved({1})
public final class zzwg extends AbstractSafeParcelable implements JsonResponse {

    // Field ids 2 to 6 must match the @Param ids on the parcel constructor; id 1 is reserved and
    // must not be reused.
    @SafeParcelable.Field(id = 2, getter = "getRefreshToken")
    public String h;

    @SafeParcelable.Field(id = 3, getter = "getAccessToken")
    public String v;

    @SafeParcelable.Field(id = 4, getter = "getExpiresIn")
    public Long w;

    @SafeParcelable.Field(id = 5, getter = "getTokenType")
    public String x;

    @SafeParcelable.Field(id = 6, getter = "getIssuedAt")
    public Long y;

    /**
     * Creates an instance from a JSON string.
     */
    public static zzwg b4(String jsonString) {
        try {
            JSONObject json = new JSONObject(jsonString);
            zzwg response = new zzwg();

            response.h = json.optString("refresh_token", null);
            response.v = json.optString("access_token", null);
            // optLong gives 0 when the key is missing, so a missing "expires_in" or "issued_at"
            // becomes 0 rather than null.
            response.w = json.optLong("expires_in");
            response.x = json.optString("token_type", null);
            // This overwrites the issue time the no-arg constructor set, so JSON without
            // "issued_at" leaves 0 here, not the current time.
            response.y = json.optLong("issued_at");
            return response;
        } catch (JSONException e) {
            // Malformed JSON fails the whole call instead of returning a partly filled object.
            throw new zzlb(e);
        }
    }

    public zzwg() {
        // Stamps the issue time so y is never null for instances built this way, since getIssuedAt
        // and writeToParcel unbox it.
        y = System.currentTimeMillis();
    }

    public zzwg(String refreshToken, String accessToken, Long expiresIn, String tokenType) {
        this(refreshToken, accessToken, expiresIn, tokenType, System.currentTimeMillis());
    }

    @SafeParcelable.Constructor
    public zzwg(@SafeParcelable.Param(id = 2) String refreshToken,
            @SafeParcelable.Param(id = 3) String accessToken,
            @SafeParcelable.Param(id = 4) Long expiresIn,
            @SafeParcelable.Param(id = 5) String tokenType,
            @SafeParcelable.Param(id = 6) Long issuedAt) {
        this.h = refreshToken;
        this.v = accessToken;
        this.w = expiresIn;
        this.x = tokenType;
        this.y = issuedAt;
    }

    @Override
    public final JsonResponse parse(String s) throws zzpp {
        try {
            JSONObject jSONObject = new JSONObject(s);
            this.h = Strings.emptyToNull(jSONObject.optString("refresh_token"));
            this.v = Strings.emptyToNull(jSONObject.optString("access_token"));
            // expires_in is in seconds, not milliseconds; T3 scales it by 1000.
            this.w = Long.valueOf(jSONObject.optLong("expires_in", 0L));
            this.x = Strings.emptyToNull(jSONObject.optString("token_type"));
            // The issue time is the local time of parsing; any "issued_at" in the JSON is ignored
            // here, unlike b4.
            this.y = System.currentTimeMillis();
            return this;
        } catch (JSONException | NullPointerException e) {
            // z, the simple class name, is passed along with the raw input for the error.
            throw ParseErrors.create(e, z, s);
        }
    }

    public final void U3(String refreshToken) {
        this.h = Preconditions.checkNotEmpty(refreshToken);
    }

    public final String a4() {
        JSONObject json = new JSONObject();
        try {
            // org.json drops a key whose value is null, so null fields are left out and b4 reads
            // them back as null or 0.
            json.put("refresh_token", h);
            json.put("access_token", v);
            json.put("expires_in", w);
            json.put("token_type", x);
            json.put("issued_at", y);
            return json.toString();
        } catch (JSONException e) {
            throw new zzlb(e);
        }
    }

    public final String getRefreshToken() {
        return h;
    }

    public final String getAccessToken() {
        return v;
    }

    public final long getExpiresIn() {
        // Null expiry reads as 0, which T3 and writeToParcel rely on for a missing value.
        return w == null ? 0L : w;
    }

    @Nullable
    public final String getTokenType() {
        return x;
    }

    public final long getIssuedAt() {
        // Unboxing needs y to be non-null.
        return y;
    }

    /**
     * Returns whether the token is still valid five minutes from now.
     */
    public final boolean T3() {
        // Expiry is y + w * 1000 ms. With y = 1,000,000 and w = 3600 it is 4,600,000, so this
        // holds only while now is below 4,300,000 (now plus 300,000 ms). w must be non-null.
        return DefaultClock.getInstance().currentTimeMillis() + 5 * 60 * 1000 < y + (w * 1000);
    }

    public static final Parcelable.Creator<zzwg> CREATOR = new GetTokenResponseCreator();
    public static final String z = zzwg.class.getSimpleName();

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        int b = SafeParcelWriter.beginObjectHeader(out);
        SafeParcelWriter.writeString(out, 2, h, false);
        SafeParcelWriter.writeString(out, 3, v, false);
        // Goes through getExpiresIn so a null expiry is written as 0.
        SafeParcelWriter.writeLongObject(out, 4, getExpiresIn(), false);
        SafeParcelWriter.writeString(out, 5, x, false);
        SafeParcelWriter.writeLongObject(out, 6, y.longValue(), false);
        SafeParcelWriter.finishObjectHeader(out, b);
    }

}
