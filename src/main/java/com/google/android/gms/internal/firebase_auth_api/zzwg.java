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
    public String refreshToken;

    @SafeParcelable.Field(id = 3, getter = "getAccessToken")
    public String accessToken;

    @SafeParcelable.Field(id = 4, getter = "getExpiresIn")
    public Long expiresIn;

    @SafeParcelable.Field(id = 5, getter = "getTokenType")
    public String tokenType;

    @SafeParcelable.Field(id = 6, getter = "getIssuedAt")
    public Long issuedAt;

    /**
     * Creates an instance from a JSON string.
     */
    public static zzwg fromJson(String jsonString) {
        try {
            JSONObject json = new JSONObject(jsonString);
            zzwg response = new zzwg();

            response.refreshToken = json.optString("refresh_token", null);
            response.accessToken = json.optString("access_token", null);
            // optLong gives 0 when the key is missing, so a missing "expires_in" or "issued_at"
            // becomes 0 rather than null.
            response.expiresIn = json.optLong("expires_in");
            response.tokenType = json.optString("token_type", null);
            // This overwrites the issue time the no-arg constructor set, so JSON without
            // "issued_at" leaves 0 here, not the current time.
            response.issuedAt = json.optLong("issued_at");
            return response;
        } catch (JSONException e) {
            // Malformed JSON fails the whole call instead of returning a partly filled object.
            throw new zzlb(e);
        }
    }

    public zzwg() {
        // Stamps the issue time so issuedAt is never null for instances built this way, since
        // getIssuedAt and writeToParcel unbox it.
        issuedAt = System.currentTimeMillis();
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
        this.refreshToken = refreshToken;
        this.accessToken = accessToken;
        this.expiresIn = expiresIn;
        this.tokenType = tokenType;
        this.issuedAt = issuedAt;
    }

    @Override
    public final JsonResponse parse(String jsonString) throws zzpp {
        try {
            JSONObject json = new JSONObject(jsonString);
            this.refreshToken = Strings.emptyToNull(json.optString("refresh_token"));
            this.accessToken = Strings.emptyToNull(json.optString("access_token"));
            // expires_in is in seconds, not milliseconds; isValid scales it by 1000.
            this.expiresIn = Long.valueOf(json.optLong("expires_in", 0L));
            this.tokenType = Strings.emptyToNull(json.optString("token_type"));
            // The issue time is the local time of parsing; any "issued_at" in the JSON is ignored
            // here, unlike fromJson.
            this.issuedAt = System.currentTimeMillis();
            return this;
        } catch (JSONException | NullPointerException e) {
            // CLASS_NAME, the simple class name, is passed along with the raw input for the error.
            throw ParseErrors.create(e, CLASS_NAME, jsonString);
        }
    }

    public final void setRefreshToken(String refreshToken) {
        this.refreshToken = Preconditions.checkNotEmpty(refreshToken);
    }

    public final String toJson() {
        JSONObject json = new JSONObject();
        try {
            // org.json drops a key whose value is null, so null fields are left out and fromJson
            // reads them back as null or 0.
            json.put("refresh_token", refreshToken);
            json.put("access_token", accessToken);
            json.put("expires_in", expiresIn);
            json.put("token_type", tokenType);
            json.put("issued_at", issuedAt);
            return json.toString();
        } catch (JSONException e) {
            throw new zzlb(e);
        }
    }

    public final String getRefreshToken() {
        return refreshToken;
    }

    public final String getAccessToken() {
        return accessToken;
    }

    public final long getExpiresIn() {
        // Null expiry reads as 0, which isValid and writeToParcel rely on for a missing value.
        return expiresIn == null ? 0L : expiresIn;
    }

    @Nullable
    public final String getTokenType() {
        return tokenType;
    }

    public final long getIssuedAt() {
        // Unboxing needs issuedAt to be non-null.
        return issuedAt;
    }

    /**
     * Returns whether the token is still valid five minutes from now.
     */
    public final boolean isValid() {
        // Expiry is issuedAt + expiresIn * 1000 ms. With issuedAt = 1,000,000 and expiresIn = 3600
        // it is 4,600,000, so this holds only while now is below 4,300,000 (now plus 300,000 ms).
        // expiresIn must be non-null.
        return DefaultClock.getInstance().currentTimeMillis() + 5 * 60 * 1000 < issuedAt + (expiresIn * 1000);
    }

    public static final Parcelable.Creator<zzwg> CREATOR = new GetTokenResponseCreator();
    public static final String CLASS_NAME = zzwg.class.getSimpleName();

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        int beginObjectHeader = SafeParcelWriter.beginObjectHeader(out);
        SafeParcelWriter.writeString(out, 2, refreshToken, false);
        SafeParcelWriter.writeString(out, 3, accessToken, false);
        // Goes through getExpiresIn so a null expiry is written as 0.
        SafeParcelWriter.writeLongObject(out, 4, getExpiresIn(), false);
        SafeParcelWriter.writeString(out, 5, tokenType, false);
        SafeParcelWriter.writeLongObject(out, 6, issuedAt.longValue(), false);
        SafeParcelWriter.finishObjectHeader(out, beginObjectHeader);
    }

}
