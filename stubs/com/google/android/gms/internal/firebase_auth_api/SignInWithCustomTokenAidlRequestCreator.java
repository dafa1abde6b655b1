// Stands in for the SafeParcelable creator that firebase-auth generates for zzms (its own is obfuscated).
package com.google.android.gms.internal.firebase_auth_api;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class SignInWithCustomTokenAidlRequestCreator implements Parcelable.Creator<zzms> {
    @Override
    public zzms createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        String token = null;
        String tenantId = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1: token = SafeParcelReader.createString(parcel, header); break;
                case 2: tenantId = SafeParcelReader.createString(parcel, header); break;
                default: SafeParcelReader.skipUnknownField(parcel, header);
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new zzms(token, tenantId);
    }

    @Override
    public zzms[] newArray(int size) {
        return new zzms[size];
    }
}
