// Stands in for the SafeParcelable creator that firebase-auth generates for zzmk (its own is obfuscated).
package com.google.android.gms.internal.firebase_auth_api;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class SendVerificationCodeAidlRequestCreator implements Parcelable.Creator<zzmk> {
    @Override
    public zzmk createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        zzwt sendVerificationCodeRequest = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1: sendVerificationCodeRequest = SafeParcelReader.createParcelable(parcel, header, zzwt.CREATOR); break;
                default: SafeParcelReader.skipUnknownField(parcel, header);
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new zzmk(sendVerificationCodeRequest);
    }

    @Override
    public zzmk[] newArray(int size) {
        return new zzmk[size];
    }
}
