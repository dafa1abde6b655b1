// Stands in for the SafeParcelable creator that firebase-auth generates for zzmw (its own is obfuscated).
package com.google.android.gms.internal.firebase_auth_api;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.firebase.auth.EmailAuthCredential;

public final class SignInWithEmailLinkAidlRequestCreator implements Parcelable.Creator<zzmw> {
    @Override
    public zzmw createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        EmailAuthCredential credential = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1: credential = SafeParcelReader.createParcelable(parcel, header, EmailAuthCredential.CREATOR); break;
                default: SafeParcelReader.skipUnknownField(parcel, header);
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new zzmw(credential);
    }

    @Override
    public zzmw[] newArray(int size) {
        return new zzmw[size];
    }
}
