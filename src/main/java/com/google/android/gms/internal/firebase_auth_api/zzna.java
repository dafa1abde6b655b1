/*
 * Packs nine values into one immutable safe-parcelable object: an id token, a phone number, an
 * optional locale header, a timeout in seconds, three booleans and two optional token strings. The
 * constructor is the only place the fields are set. The getters and zza return the values as
 * stored, and writeToParcel emits them in id order 1 to 9 inside one object header. Each write's
 * id must equal the id in the matching Field and Param annotations, or values will not reach their
 * intended fields on the reading side.
 */
package com.google.android.gms.internal.firebase_auth_api;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

import com.google.android.gms.internal.firebase_auth_api.StartMfaPhoneNumberEnrollmentAidlRequestCreator;

@SafeParcelable.Class(creator = "StartMfaPhoneNumberEnrollmentAidlRequestCreator")
public final class zzna extends AbstractSafeParcelable {

    public static final Parcelable.Creator<zzna> CREATOR = new StartMfaPhoneNumberEnrollmentAidlRequestCreator();

    @SafeParcelable.Field(getter = "getIdToken", id = 1)
    public final String idToken;

    @SafeParcelable.Field(getter = "getPhoneNumber", id = 2)
    public final String phoneNumber;

    @Nullable
    @SafeParcelable.Field(getter = "getLocaleHeader", id = 3)
    public final String localeHeader;

    /**
     * The timeout is a long count of seconds; nothing here checks its range, so zero or negative
     * values pass through unchanged.
     */
    @SafeParcelable.Field(getter = "getTimeoutInSeconds", id = 4)
    public final long timeoutInSeconds;

    @SafeParcelable.Field(getter = "getForceNewSmsVerificationSession", id = 5)
    public final boolean forceNewSmsVerificationSession;

    @SafeParcelable.Field(getter = "getRequireSmsVerification", id = 6)
    public final boolean requireSmsVerification;

    @Nullable
    @SafeParcelable.Field(getter = "getSafetyNetToken", id = 7)
    public final String safetyNetToken;

    @Nullable
    @SafeParcelable.Field(getter = "getRecaptchaToken", id = 8)
    public final String recaptchaToken;

    @SafeParcelable.Field(getter = "getIsGooglePlayServicesAvailable", id = 9)
    public final boolean isGooglePlayServicesAvailable;

    /**
     * Param ids, not argument order, pair each argument with its Field, so a new field needs a
     * fresh id on both the Field and the Param.
     */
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
        this.idToken = idToken;
        this.phoneNumber = phoneNumber;
        this.localeHeader = localeHeader;
        this.timeoutInSeconds = timeoutInSeconds;
        this.forceNewSmsVerificationSession = forceNewSmsVerificationSession;
        this.requireSmsVerification = requireSmsVerification;
        this.safetyNetToken = safetyNetToken;
        this.recaptchaToken = recaptchaToken;
        this.isGooglePlayServicesAvailable = isGooglePlayServicesAvailable;
    }

    /**
     * getPhoneNumber gives the phone number and zza the id token; getLocaleHeader to
     * getIsGooglePlayServicesAvailable return ids 3, 4, 5, 7, 8 and 9 in turn.
     */
    public final String getPhoneNumber() {
        return phoneNumber;
    }

    @Nullable
    public final String getLocaleHeader() {
        return localeHeader;
    }

    public final long getTimeoutInSeconds() {
        return timeoutInSeconds;
    }

    public final boolean getForceNewSmsVerificationSession() {
        return forceNewSmsVerificationSession;
    }

    @Nullable
    public final String getSafetyNetToken() {
        return safetyNetToken;
    }

    @Nullable
    public final String getRecaptchaToken() {
        return recaptchaToken;
    }

    public final boolean getIsGooglePlayServicesAvailable() {
        return isGooglePlayServicesAvailable;
    }

    public final String zza() {
        return idToken;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int beginObjectHeader = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeString(parcel, 1, this.idToken, false);
        SafeParcelWriter.writeString(parcel, 2, this.phoneNumber, false);
        // When null, localeHeader is dropped from the parcel because writeNull is false, and the
        // same applies to the two optional tokens at ids 7 and 8.
        SafeParcelWriter.writeString(parcel, 3, this.localeHeader, false);
        // Primitive writes have no null case: writeLong and writeBoolean always emit a header and
        // a value, so ids 4, 5, 6 and 9 are present in every parcel this method produces.
        SafeParcelWriter.writeLong(parcel, 4, this.timeoutInSeconds);
        SafeParcelWriter.writeBoolean(parcel, 5, this.forceNewSmsVerificationSession);
        SafeParcelWriter.writeBoolean(parcel, 6, this.requireSmsVerification);
        SafeParcelWriter.writeString(parcel, 7, this.safetyNetToken, false);
        SafeParcelWriter.writeString(parcel, 8, this.recaptchaToken, false);
        SafeParcelWriter.writeBoolean(parcel, 9, this.isGooglePlayServicesAvailable);
        // finishObjectHeader back-fills the total size at the position returned by
        // beginObjectHeader, so all nine writes above must stay between these two calls.
        SafeParcelWriter.finishObjectHeader(parcel, beginObjectHeader);
    }
}
