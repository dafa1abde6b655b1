/*
 * Packs nine values into one immutable safe-parcelable value: a PhoneMultiFactorInfo, a pending
 * credential string, an optional locale header, a timeout in seconds, three booleans and two
 * optional token strings. Fields are set only in the constructor, and the getters return them as
 * stored. writeToParcel emits them in id order 1 to 9 within one object header. From id 2 on, the
 * field types and ids line up with zzna's, but field 1 here is a nested parcelable rather than a
 * string.
 */
package com.google.android.gms.internal.firebase_auth_api;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;
import com.google.firebase.auth.PhoneMultiFactorInfo;

import com.google.android.gms.internal.firebase_auth_api.StartMfaPhoneNumberSignInAidlRequestCreator;

@SafeParcelable.Class(creator = "StartMfaPhoneNumberSignInAidlRequestCreator")
public final class zznc extends AbstractSafeParcelable {

    public static final Parcelable.Creator<zznc> CREATOR = new StartMfaPhoneNumberSignInAidlRequestCreator();

    @SafeParcelable.Field(getter = "getPhoneMultiFactorInfo", id = 1)
    public final PhoneMultiFactorInfo phoneMultiFactorInfo;

    @SafeParcelable.Field(getter = "getPendingCredential", id = 2)
    public final String pendingCredential;

    @Nullable
    @SafeParcelable.Field(getter = "getLocaleHeader", id = 3)
    public final String localeHeader;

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
     * Each Param id ties its argument to the Field of that id, so the ids, not the argument order,
     * decide which field a parceled value fills.
     */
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
        this.phoneMultiFactorInfo = phoneMultiFactorInfo;
        this.pendingCredential = pendingCredential;
        this.localeHeader = localeHeader;
        this.timeoutInSeconds = timeoutInSeconds;
        this.forceNewSmsVerificationSession = forceNewSmsVerificationSession;
        this.requireSmsVerification = requireSmsVerification;
        this.safetyNetToken = safetyNetToken;
        this.recaptchaToken = recaptchaToken;
        this.isGooglePlayServicesAvailable = isGooglePlayServicesAvailable;
    }

    /**
     * getPhoneMultiFactorInfo through getIsGooglePlayServicesAvailable return ids 1 to 9 in order,
     * skipping id 6.
     */
    public final PhoneMultiFactorInfo getPhoneMultiFactorInfo() {
        return phoneMultiFactorInfo;
    }

    public final String getPendingCredential() {
        return pendingCredential;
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

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int beginObjectHeader = SafeParcelWriter.beginObjectHeader(parcel);
        // The caller's flags are forwarded to the nested PhoneMultiFactorInfo so it is flattened
        // under the same flags; if it is null, writeNull false means field 1 is omitted.
        SafeParcelWriter.writeParcelable(parcel, 1, this.phoneMultiFactorInfo, flags, false);
        SafeParcelWriter.writeString(parcel, 2, this.pendingCredential, false);
        // A null localeHeader, safetyNetToken or recaptchaToken each leaves its field out for the
        // same writeNull reason, so a reader may find any of ids 3, 7 and 8 absent.
        SafeParcelWriter.writeString(parcel, 3, this.localeHeader, false);
        // writeLong and the writeBoolean calls have no null case and always emit their field, so
        // ids 4, 5, 6 and 9 appear in every parcel; a timeout of zero or less is written as is.
        SafeParcelWriter.writeLong(parcel, 4, this.timeoutInSeconds);
        SafeParcelWriter.writeBoolean(parcel, 5, this.forceNewSmsVerificationSession);
        SafeParcelWriter.writeBoolean(parcel, 6, this.requireSmsVerification);
        SafeParcelWriter.writeString(parcel, 7, this.safetyNetToken, false);
        SafeParcelWriter.writeString(parcel, 8, this.recaptchaToken, false);
        SafeParcelWriter.writeBoolean(parcel, 9, this.isGooglePlayServicesAvailable);
        // The size recorded here covers everything written since beginObjectHeader, so any new
        // field must be written before this call under an unused id.
        SafeParcelWriter.finishObjectHeader(parcel, beginObjectHeader);
    }
}
