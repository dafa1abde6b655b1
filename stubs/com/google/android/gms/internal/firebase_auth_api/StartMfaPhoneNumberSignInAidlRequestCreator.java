// Stands in for the SafeParcelable creator that firebase-auth generates for zznc (its own is obfuscated).
package com.google.android.gms.internal.firebase_auth_api;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.firebase.auth.PhoneMultiFactorInfo;

public final class StartMfaPhoneNumberSignInAidlRequestCreator implements Parcelable.Creator<zznc> {
    @Override
    public zznc createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        PhoneMultiFactorInfo phoneMultiFactorInfo = null;
        String pendingCredential = null;
        String localeHeader = null;
        long timeoutInSeconds = 0;
        boolean forceNewSmsVerificationSession = false;
        boolean requireSmsVerification = false;
        String safetyNetToken = null;
        String recaptchaToken = null;
        boolean isGooglePlayServicesAvailable = false;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1: phoneMultiFactorInfo = SafeParcelReader.createParcelable(parcel, header, PhoneMultiFactorInfo.CREATOR); break;
                case 2: pendingCredential = SafeParcelReader.createString(parcel, header); break;
                case 3: localeHeader = SafeParcelReader.createString(parcel, header); break;
                case 4: timeoutInSeconds = SafeParcelReader.readLong(parcel, header); break;
                case 5: forceNewSmsVerificationSession = SafeParcelReader.readBoolean(parcel, header); break;
                case 6: requireSmsVerification = SafeParcelReader.readBoolean(parcel, header); break;
                case 7: safetyNetToken = SafeParcelReader.createString(parcel, header); break;
                case 8: recaptchaToken = SafeParcelReader.createString(parcel, header); break;
                case 9: isGooglePlayServicesAvailable = SafeParcelReader.readBoolean(parcel, header); break;
                default: SafeParcelReader.skipUnknownField(parcel, header);
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new zznc(phoneMultiFactorInfo, pendingCredential, localeHeader, timeoutInSeconds, forceNewSmsVerificationSession, requireSmsVerification, safetyNetToken, recaptchaToken, isGooglePlayServicesAvailable);
    }

    @Override
    public zznc[] newArray(int size) {
        return new zznc[size];
    }
}
