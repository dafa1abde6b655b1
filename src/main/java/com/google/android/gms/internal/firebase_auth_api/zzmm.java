/*
 * Holds one string and serializes it as safe-parcel field 1. The constructor, zza and
 * writeToParcel all use the same final field, so an instance never changes after it is built.
 */
package com.google.android.gms.internal.firebase_auth_api;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

import com.google.android.gms.internal.firebase_auth_api.SetFirebaseUiVersionAidlRequestCreator;

@SafeParcelable.Class(creator = "SetFirebaseUiVersionAidlRequestCreator")
public final class zzmm extends AbstractSafeParcelable {

    /**
     * The Parcelable mechanism finds this public static field by the name CREATOR.
     */
    public static final Parcelable.Creator<zzmm> CREATOR = new SetFirebaseUiVersionAidlRequestCreator();

    @SafeParcelable.Field(getter = "getFirebaseUiVersion", id = 1)
    public final String firebaseUiVersion;

    @SafeParcelable.Constructor
    public zzmm(@SafeParcelable.Param(id = 1) String firebaseUiVersion) {
        this.firebaseUiVersion = firebaseUiVersion;
    }

    public final String zza() {
        return firebaseUiVersion;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // beginObjectHeader links this opening call to the closing call; a new field goes between
        // them under a fresh id.
        int beginObjectHeader = SafeParcelWriter.beginObjectHeader(parcel);
        // Since writeNull is false, a null firebaseUiVersion is skipped entirely, so the reading
        // side gets no field 1 and must cope with its absence.
        SafeParcelWriter.writeString(parcel, 1, this.firebaseUiVersion, false);
        SafeParcelWriter.finishObjectHeader(parcel, beginObjectHeader);
    }
}
