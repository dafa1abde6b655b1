// Stands in for the SafeParcelable creator that firebase-auth generates for PlayGamesAuthCredential (its own is obfuscated).
package com.google.firebase.auth;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class PlayGamesAuthCredentialCreator implements Parcelable.Creator<PlayGamesAuthCredential> {
    @Override
    public PlayGamesAuthCredential createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        String serverAuthCode = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1: serverAuthCode = SafeParcelReader.createString(parcel, header); break;
                default: SafeParcelReader.skipUnknownField(parcel, header);
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new PlayGamesAuthCredential(serverAuthCode);
    }

    @Override
    public PlayGamesAuthCredential[] newArray(int size) {
        return new PlayGamesAuthCredential[size];
    }
}
