// Stands in for the SafeParcelable creator that firebase-auth generates for zzmm (its own is obfuscated).
package com.google.android.gms.internal.firebase_auth_api;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class SetFirebaseUiVersionAidlRequestCreator implements Parcelable.Creator<zzmm> {
    @Override
    public zzmm createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        String firebaseUiVersion = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1: firebaseUiVersion = SafeParcelReader.createString(parcel, header); break;
                default: SafeParcelReader.skipUnknownField(parcel, header);
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new zzmm(firebaseUiVersion);
    }

    @Override
    public zzmm[] newArray(int size) {
        return new zzmm[size];
    }
}
