// Stands in for the SafeParcelable creator that firebase-auth generates for zzne (its own is obfuscated).
package com.google.android.gms.internal.firebase_auth_api;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class UnenrollMfaAidlRequestCreator implements Parcelable.Creator<zzne> {
    @Override
    public zzne createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        String cachedTokenState = null;
        String uid = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1: cachedTokenState = SafeParcelReader.createString(parcel, header); break;
                case 2: uid = SafeParcelReader.createString(parcel, header); break;
                default: SafeParcelReader.skipUnknownField(parcel, header);
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new zzne(cachedTokenState, uid);
    }

    @Override
    public zzne[] newArray(int size) {
        return new zzne[size];
    }
}
