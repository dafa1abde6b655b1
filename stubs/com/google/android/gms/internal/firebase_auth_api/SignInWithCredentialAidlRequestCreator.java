// Stands in for the SafeParcelable creator that firebase-auth generates for zzmq (its own is obfuscated).
package com.google.android.gms.internal.firebase_auth_api;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class SignInWithCredentialAidlRequestCreator implements Parcelable.Creator<zzmq> {
    @Override
    public zzmq createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        zzxg verifyAssertionRequest = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1: verifyAssertionRequest = SafeParcelReader.createParcelable(parcel, header, zzxg.CREATOR); break;
                default: SafeParcelReader.skipUnknownField(parcel, header);
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new zzmq(verifyAssertionRequest);
    }

    @Override
    public zzmq[] newArray(int size) {
        return new zzmq[size];
    }
}
