/*
 * Holds the user details one identity provider reports, as seven optional strings, and carries
 * them across a Parcel through the SafeParcelable machinery. writeToParcel writes each field under
 * ids 2 to 8, and the annotated constructor takes the same ids back through the creator. Id 1 is
 * reserved and never written. The fields are public and mutable, so callers can fill an instance
 * made by the no-arg constructor field by field. getPhotoUri turns the stored photo URL into a Uri
 * when asked.
 */
package com.google.android.gms.internal.firebase_auth_api;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.android.gms.internal.firebase_auth_api.ProviderUserInfoCreator;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

/**
 * User information reported by a single identity provider.
 */
@SafeParcelable.Class(creator = "ProviderUserInfoCreator")
@SafeParcelable.Reserved({1})
public final class zzwm extends AbstractSafeParcelable {

    // Each id here must match the @Param id on the constructor and the id used in writeToParcel,
    // or values land in the wrong field after a round trip.
    @SafeParcelable.Field(getter = "getFederatedId", id = 2)
    public String federatedId;

    @SafeParcelable.Field(getter = "getDisplayName", id = 3)
    public String displayName;

    @SafeParcelable.Field(getter = "getPhotoUrl", id = 4)
    public String photoUrl;

    @SafeParcelable.Field(getter = "getProviderId", id = 5)
    public String providerId;

    @SafeParcelable.Field(getter = "getRawUserInfo", id = 6)
    public String rawUserInfo;

    @SafeParcelable.Field(getter = "getPhoneNumber", id = 7)
    public String phoneNumber;

    @SafeParcelable.Field(getter = "getEmail", id = 8)
    public String email;

    // All fields start as null, and writeToParcel accepts that.
    public zzwm() {
    }

    @Nullable
    public final Uri getPhotoUri() {
        // A null or empty photoUrl yields null rather than an empty Uri; any other string is
        // parsed again on every call, and Uri.parse does not check that it is well formed.
        return !TextUtils.isEmpty(this.photoUrl) ? Uri.parse(this.photoUrl) : null;
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        // The returned header position must be handed to finishObjectHeader, which fills in the
        // object's length once every field is written.
        int beginObjectHeader = SafeParcelWriter.beginObjectHeader(out);
        // Passing false for writeNull means a null field is skipped rather than written, so absent
        // values add nothing to the parcel.
        SafeParcelWriter.writeString(out, 2, federatedId, false);
        SafeParcelWriter.writeString(out, 3, displayName, false);
        SafeParcelWriter.writeString(out, 4, photoUrl, false);
        SafeParcelWriter.writeString(out, 5, providerId, false);
        SafeParcelWriter.writeString(out, 6, rawUserInfo, false);
        SafeParcelWriter.writeString(out, 7, phoneNumber, false);
        SafeParcelWriter.writeString(out, 8, email, false);
        SafeParcelWriter.finishObjectHeader(out, beginObjectHeader);
    }

    @SafeParcelable.Constructor
    public zzwm(@SafeParcelable.Param(id = 2) String federatedId,
            @SafeParcelable.Param(id = 3) String displayName,
            @SafeParcelable.Param(id = 4) String photoUrl,
            @SafeParcelable.Param(id = 5) String providerId,
            @SafeParcelable.Param(id = 6) String rawUserInfo,
            @SafeParcelable.Param(id = 7) String phoneNumber,
            @SafeParcelable.Param(id = 8) String email) {
        this.federatedId = federatedId;
        this.displayName = displayName;
        this.photoUrl = photoUrl;
        this.providerId = providerId;
        this.rawUserInfo = rawUserInfo;
        this.phoneNumber = phoneNumber;
        this.email = email;
    }

    public final String getFederatedId() {
        return federatedId;
    }

    @Nullable
    public final String getDisplayName() {
        return displayName;
    }

    public final String getProviderId() {
        return providerId;
    }

    public final String getPhoneNumber() {
        return phoneNumber;
    }

    @Nullable
    public final String getEmail() {
        return email;
    }

    @Nullable
    public final String getRawUserInfo() {
        return rawUserInfo;
    }

    // The only setter; it stores the value as given, with no check for null or empty.
    public final void setRawUserInfo(String rawUserInfo) {
        this.rawUserInfo = rawUserInfo;
    }

    public static final Parcelable.Creator<zzwm> CREATOR = new ProviderUserInfoCreator();
}
