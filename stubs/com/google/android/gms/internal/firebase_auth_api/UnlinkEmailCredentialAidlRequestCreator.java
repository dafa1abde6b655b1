// Stands in for the SafeParcelable creator that firebase-auth generates for zzng (its own is obfuscated).
package com.google.android.gms.internal.firebase_auth_api;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class UnlinkEmailCredentialAidlRequestCreator implements Parcelable.Creator<zzng> {
    @Override
    public zzng createFromParcel(Parcel parcel) {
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
        return new zzng(cachedState);
    }

    @Override
    public zzng[] newArray(int size) {
        return new zzng[size];
    }
}
