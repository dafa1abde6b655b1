package com.google.android.gms.internal.firebase_auth_api;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

import com.google.android.gms.internal.firebase_auth_api.StartMfaPhoneNumberEnrollmentAidlRequestCreator;

/**
 * Payload for starting phone enrollment: id token, phone number, optional locale and tokens, a
 * timeout and three flags, under ids 1 to 9.
 */
@SafeParcelable.Class(creator = "StartMfaPhoneNumberEnrollmentAidlRequestCreator")
public final class zzna extends AbstractSafeParcelable {

    public static final Parcelable.Creator<zzna> CREATOR = new StartMfaPhoneNumberEnrollmentAidlRequestCreator();

    @SafeParcelable.Field(getter = "getIdToken", id = 1)
    public final String h;

    @SafeParcelable.Field(getter = "getPhoneNumber", id = 2)
    public final String v;

    @Nullable
    @SafeParcelable.Field(getter = "getLocaleHeader", id = 3)
    public final String w;

    /**
     * Named in seconds and stored as given, so zero or negative values pass through unchanged.
     */
    @SafeParcelable.Field(getter = "getTimeoutInSeconds", id = 4)
    public final long x;

    @SafeParcelable.Field(getter = "getForceNewSmsVerificationSession", id = 5)
    public final boolean y;

    @SafeParcelable.Field(getter = "getRequireSmsVerification", id = 6)
    public final boolean z;

    /**
     * The SafetyNet and reCAPTCHA tokens are both Nullable; either one or both may be absent.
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
    public zzna(
            @SafeParcelable.Param(id = 1) String idToken,
            @SafeParcelable.Param(id = 2) String phoneNumber,
            @Nullable @SafeParcelable.Param(id = 3) String localeHeader,
            @SafeParcelable.Param(id = 4) long timeoutInSeconds,
            @SafeParcelable.Param(id = 5) boolean forceNewSmsVerificationSession,
            @SafeParcelable.Param(id = 6) boolean requireSmsVerification,
            @Nullable @SafeParcelable.Param(id = 7) String safetyNetToken,
            @Nullable @SafeParcelable.Param(id = 8) String recaptchaToken,
            @SafeParcelable.Param(id = 9) boolean isGooglePlayServicesAvailable
    ) {
        this.h = idToken;
        this.v = phoneNumber;
        this.w = localeHeader;
        this.x = timeoutInSeconds;
        this.y = forceNewSmsVerificationSession;
        this.z = requireSmsVerification;
        this.B = safetyNetToken;
        this.H = recaptchaToken;
        this.L = isGooglePlayServicesAvailable;
    }

    /**
     * T3 gives the phone number and zza the id token; U3 to Z3 return ids 3, 4, 5, 7, 8 and 9 in
     * turn.
     */
    public final String T3() {
        return v;
    }

    @Nullable
    public final String U3() {
        return w;
    }

    public final long V3() {
        return x;
    }

    public final boolean W3() {
        return y;
    }

    @Nullable
    public final String X3() {
        return B;
    }

    @Nullable
    public final String Y3() {
        return H;
    }

    public final boolean Z3() {
        return L;
    }

    public final String zza() {
        return h;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        // Each value goes under its annotation id, 1 through 9 in order; the long and the booleans
        // use their own write calls.
        int l = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeString(parcel, 1, this.h, false);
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
