// Stands in for the SafeParcelable creator that firebase-auth generates for PhoneAuthCredential (its own is obfuscated).
package com.google.firebase.auth;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class PhoneAuthCredentialCreator implements Parcelable.Creator<PhoneAuthCredential> {
    @Override
    public PhoneAuthCredential createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        String sessionInfo = null;
        String smsCode = null;
        boolean hasVerificationProof = false;
        String phoneNumber = null;
        boolean autoCreate = false;
        String temporaryProof = null;
        String mfaEnrollmentId = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1: sessionInfo = SafeParcelReader.createString(parcel, header); break;
                case 2: smsCode = SafeParcelReader.createString(parcel, header); break;
                case 3: hasVerificationProof = SafeParcelReader.readBoolean(parcel, header); break;
                case 4: phoneNumber = SafeParcelReader.createString(parcel, header); break;
                case 5: autoCreate = SafeParcelReader.readBoolean(parcel, header); break;
                case 6: temporaryProof = SafeParcelReader.createString(parcel, header); break;
                case 7: mfaEnrollmentId = SafeParcelReader.createString(parcel, header); break;
                default: SafeParcelReader.skipUnknownField(parcel, header);
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new PhoneAuthCredential(sessionInfo, smsCode, hasVerificationProof, phoneNumber, autoCreate, temporaryProof, mfaEnrollmentId);
    }

    @Override
    public PhoneAuthCredential[] newArray(int size) {
        return new PhoneAuthCredential[size];
    }
}
