// Stands in for the SafeParcelable creator that firebase-auth generates for zzmu (its own is obfuscated).
package com.google.android.gms.internal.firebase_auth_api;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class SignInWithEmailAndPasswordAidlRequestCreator implements Parcelable.Creator<zzmu> {
    @Override
    public zzmu createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        String email = null;
        String password = null;
        String tenantId = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1: email = SafeParcelReader.createString(parcel, header); break;
                case 2: password = SafeParcelReader.createString(parcel, header); break;
                case 3: tenantId = SafeParcelReader.createString(parcel, header); break;
                default: SafeParcelReader.skipUnknownField(parcel, header);
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new zzmu(email, password, tenantId);
    }

    @Override
    public zzmu[] newArray(int size) {
        return new zzmu[size];
    }
}
