// Stands in for the SafeParcelable creator that firebase-auth generates for zzmo (its own is obfuscated).
package com.google.android.gms.internal.firebase_auth_api;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class SignInAnonymouslyAidlRequestCreator implements Parcelable.Creator<zzmo> {
    @Override
    public zzmo createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        String tenantId = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1: tenantId = SafeParcelReader.createString(parcel, header); break;
                default: SafeParcelReader.skipUnknownField(parcel, header);
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new zzmo(tenantId);
    }

    @Override
    public zzmo[] newArray(int size) {
        return new zzmo[size];
    }
}
