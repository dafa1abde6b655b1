// Stands in for the SafeParcelable creator that firebase-auth generates for zzmy (its own is obfuscated).
package com.google.android.gms.internal.firebase_auth_api;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.firebase.auth.PhoneAuthCredential;

public final class SignInWithPhoneNumberAidlRequestCreator implements Parcelable.Creator<zzmy> {
    @Override
    public zzmy createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        PhoneAuthCredential credential = null;
        String tenantId = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1: credential = SafeParcelReader.createParcelable(parcel, header, PhoneAuthCredential.CREATOR); break;
                case 2: tenantId = SafeParcelReader.createString(parcel, header); break;
                default: SafeParcelReader.skipUnknownField(parcel, header);
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new zzmy(credential, tenantId);
    }

    @Override
    public zzmy[] newArray(int size) {
        return new zzmy[size];
    }
}
