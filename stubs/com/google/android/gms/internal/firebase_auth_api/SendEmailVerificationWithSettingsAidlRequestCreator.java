// Stands in for the SafeParcelable creator that firebase-auth generates for zzmg (its own is obfuscated).
package com.google.android.gms.internal.firebase_auth_api;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.firebase.auth.ActionCodeSettings;

public final class SendEmailVerificationWithSettingsAidlRequestCreator implements Parcelable.Creator<zzmg> {
    @Override
    public zzmg createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        String token = null;
        ActionCodeSettings actionCodeSettings = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1: token = SafeParcelReader.createString(parcel, header); break;
                case 2: actionCodeSettings = SafeParcelReader.createParcelable(parcel, header, ActionCodeSettings.CREATOR); break;
                default: SafeParcelReader.skipUnknownField(parcel, header);
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new zzmg(token, actionCodeSettings);
    }

    @Override
    public zzmg[] newArray(int size) {
        return new zzmg[size];
    }
}
