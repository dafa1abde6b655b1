// Stands in for the SafeParcelable creator that firebase-auth generates for zzme (its own is obfuscated).
package com.google.android.gms.internal.firebase_auth_api;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class ReloadAidlRequestCreator implements Parcelable.Creator<zzme> {
    @Override
    public zzme createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        String cachedState = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1: cachedState = SafeParcelReader.createString(parcel, header); break;
                default: SafeParcelReader.skipUnknownField(parcel, header);
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new zzme(cachedState);
    }

    @Override
    public zzme[] newArray(int size) {
        return new zzme[size];
    }
}
