// Stands in for the SafeParcelable creator that firebase-auth generates for zzmi (its own is obfuscated).
package com.google.android.gms.internal.firebase_auth_api;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.firebase.auth.ActionCodeSettings;

public final class SendGetOobConfirmationCodeEmailAidlRequestCreator implements Parcelable.Creator<zzmi> {
    @Override
    public zzmi createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        String email = null;
        ActionCodeSettings actionCodeSettings = null;
        String tenantId = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1: email = SafeParcelReader.createString(parcel, header); break;
                case 2: actionCodeSettings = SafeParcelReader.createParcelable(parcel, header, ActionCodeSettings.CREATOR); break;
                case 3: tenantId = SafeParcelReader.createString(parcel, header); break;
                default: SafeParcelReader.skipUnknownField(parcel, header);
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new zzmi(email, actionCodeSettings, tenantId);
    }

    @Override
    public zzmi[] newArray(int size) {
        return new zzmi[size];
    }
}
