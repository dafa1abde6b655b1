// Stands in for the SafeParcelable creator that firebase-auth generates for zzwm (its own is obfuscated).
package com.google.android.gms.internal.firebase_auth_api;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class ProviderUserInfoCreator implements Parcelable.Creator<zzwm> {
    @Override
    public zzwm createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        String federatedId = null;
        String displayName = null;
        String photoUrl = null;
        String providerId = null;
        String rawUserInfo = null;
        String phoneNumber = null;
        String email = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 2: federatedId = SafeParcelReader.createString(parcel, header); break;
                case 3: displayName = SafeParcelReader.createString(parcel, header); break;
                case 4: photoUrl = SafeParcelReader.createString(parcel, header); break;
                case 5: providerId = SafeParcelReader.createString(parcel, header); break;
                case 6: rawUserInfo = SafeParcelReader.createString(parcel, header); break;
                case 7: phoneNumber = SafeParcelReader.createString(parcel, header); break;
                case 8: email = SafeParcelReader.createString(parcel, header); break;
                default: SafeParcelReader.skipUnknownField(parcel, header);
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new zzwm(federatedId, displayName, photoUrl, providerId, rawUserInfo, phoneNumber, email);
    }

    @Override
    public zzwm[] newArray(int size) {
        return new zzwm[size];
    }
}
