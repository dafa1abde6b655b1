// Stands in for the SafeParcelable creator that firebase-auth generates for GithubAuthCredential (its own is obfuscated).
package com.google.firebase.auth;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class GithubAuthCredentialCreator implements Parcelable.Creator<GithubAuthCredential> {
    @Override
    public GithubAuthCredential createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        String token = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1: token = SafeParcelReader.createString(parcel, header); break;
                default: SafeParcelReader.skipUnknownField(parcel, header);
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new GithubAuthCredential(token);
    }

    @Override
    public GithubAuthCredential[] newArray(int size) {
        return new GithubAuthCredential[size];
    }
}
