package com.google.android.gms.internal.firebase_auth_api;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;
import com.google.firebase.auth.PhoneMultiFactorInfo;

import com.google.android.gms.internal.firebase_auth_api.StartMfaPhoneNumberSignInAidlRequestCreator;

/**
 * Payload for starting a phone second-factor sign-in: factor info, pending credential, optional
 * locale and tokens, a timeout and flags.
 */
@SafeParcelable.Class(creator = "StartMfaPhoneNumberSignInAidlRequestCreator")
public final class zznc extends AbstractSafeParcelable {

    public static final Parcelable.Creator<zznc> CREATOR = new StartMfaPhoneNumberSignInAidlRequestCreator();

    /**
     * A nested parcelable, written under id 1 with the caller's flags.
     */
    @SafeParcelable.Field(getter = "getPhoneMultiFactorInfo", id = 1)
    public final PhoneMultiFactorInfo h;

    @SafeParcelable.Field(getter = "getPendingCredential", id = 2)
    public final String v;

    @Nullable
    @SafeParcelable.Field(getter = "getLocaleHeader", id = 3)
    public final String w;

    /**
     * Named in seconds and stored unchecked, so zero or negative values pass through.
     */
    @SafeParcelable.Field(getter = "getTimeoutInSeconds", id = 4)
    public final long x;

    @SafeParcelable.Field(getter = "getForceNewSmsVerificationSession", id = 5)
    public final boolean y;

    @SafeParcelable.Field(getter = "getRequireSmsVerification", id = 6)
    public final boolean z;

    /**
     * Both tokens are Nullable and may be absent independently of each other.
     */
    @Nullable
    @SafeParcelable.Field(getter = "getSafetyNetToken", id = 7)
    public final String B;

    @Nullable
    @SafeParcelable.Field(getter = "getRecaptchaToken", id = 8)
    public final String H;

    @SafeParcelable.Field(getter = "getIsGooglePlayServicesAvailable", id = 9)
    public final boolean L;

    @SafeParcelable.Constructor
    public zznc(
            @SafeParcelable.Param(id = 1) PhoneMultiFactorInfo phoneMultiFactorInfo,
            @SafeParcelable.Param(id = 2) String pendingCredential,
            @Nullable @SafeParcelable.Param(id = 3) String localeHeader,
            @SafeParcelable.Param(id = 4) long timeoutInSeconds,
            @SafeParcelable.Param(id = 5) boolean forceNewSmsVerificationSession,
            @SafeParcelable.Param(id = 6) boolean requireSmsVerification,
            @Nullable @SafeParcelable.Param(id = 7) String safetyNetToken,
            @Nullable @SafeParcelable.Param(id = 8) String recaptchaToken,
            @SafeParcelable.Param(id = 9) boolean isGooglePlayServicesAvailable
    ) {
        this.h = phoneMultiFactorInfo;
        this.v = pendingCredential;
        this.w = localeHeader;
        this.x = timeoutInSeconds;
        this.y = forceNewSmsVerificationSession;
        this.z = requireSmsVerification;
        this.B = safetyNetToken;
        this.H = recaptchaToken;
        this.L = isGooglePlayServicesAvailable;
    }

    /**
     * T3 through a4 return ids 1 to 9 in order, skipping id 6.
     */
    public final PhoneMultiFactorInfo T3() {
        return h;
    }

    public final String U3() {
        return v;
    }

    @Nullable
    public final String V3() {
        return w;
    }

    public final long W3() {
        return x;
    }

    public final boolean X3() {
        return y;
    }

    @Nullable
    public final String Y3() {
        return B;
    }

    @Nullable
    public final String Z3() {
        return H;
    }

    public final boolean a4() {
        return L;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        // Writing follows ids 1 to 9; a new field needs a new id, never a reused one, or older
        // readers misread it.
        int l = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeParcelable(parcel, 1, this.h, i, false);
        SafeParcelWriter.writeString(parcel, 2, this.v, false);
        SafeParcelWriter.writeString(parcel, 3, this.w, false);
        SafeParcelWriter.writeLong(parcel, 4, this.x);
        SafeParcelWriter.writeBoolean(parcel, 5, this.y);
        SafeParcelWriter.writeBoolean(parcel, 6, this.z);
        SafeParcelWriter.writeString(parcel, 7, this.B, false);
        SafeParcelWriter.writeString(parcel, 8, this.H, false);
        SafeParcelWriter.writeBoolean(parcel, 9, this.L);
        SafeParcelWriter.finishObjectHeader(parcel, l);
    }
}
