package com.google.android.gms.internal.firebase_auth_api;

import android.os.Parcel;
import android.os.Parcelable;

import bb.a_2;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

import wb.dd_2;

/**
 * Parcel payload holding a single cached-state string under field id 1.
 */
@SafeParcelable.Class(creator = "ReloadAidlRequestCreator")
public final class zzme extends AbstractSafeParcelable {

    /**
     * Android needs this static CREATOR field to rebuild the object from a parcel.
     */
    public static final Parcelable.Creator<zzme> CREATOR = new dd_2();

    @SafeParcelable.Field(getter = "getCachedState", id = 1)
    public final String h;

    @SafeParcelable.Constructor
    public zzme(@SafeParcelable.Param(id = 1) String cachedState) {
        this.h = cachedState;
    }

    public final String zza() {
        return h;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        // Id 1 must equal the Field annotation id; l from this opening call goes to the closing
        // call.
        int l = a_2.a(parcel);
        a_2.Y(parcel, 1, this.h, false);
        a_2.b(parcel, l);
    }
}
