// Stands in for the SafeParcelable creator that firebase-auth generates for zzwg (its own is obfuscated).
package com.google.android.gms.internal.firebase_auth_api;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class GetTokenResponseCreator implements Parcelable.Creator<zzwg> {
    @Override
    public zzwg createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        String refreshToken = null;
        String accessToken = null;
        Long expiresIn = null;
        String tokenType = null;
        Long issuedAt = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 2: refreshToken = SafeParcelReader.createString(parcel, header); break;
                case 3: accessToken = SafeParcelReader.createString(parcel, header); break;
                case 4: expiresIn = SafeParcelReader.readLongObject(parcel, header); break;
                case 5: tokenType = SafeParcelReader.createString(parcel, header); break;
                case 6: issuedAt = SafeParcelReader.readLongObject(parcel, header); break;
                default: SafeParcelReader.skipUnknownField(parcel, header);
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new zzwg(refreshToken, accessToken, expiresIn, tokenType, issuedAt);
    }

    @Override
    public zzwg[] newArray(int size) {
        return new zzwg[size];
    }
}
