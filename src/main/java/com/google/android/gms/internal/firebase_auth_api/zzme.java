/*
 * Carries one string value through a Parcel as a safe-parcelable object: the constructor stores
 * it, zza returns it, and writeToParcel frames it as field 1 between an object header and its
 * finishing call. The Parcelable mechanism uses the static CREATOR to rebuild instances on the
 * reading side.
 */
package com.google.android.gms.internal.firebase_auth_api;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

import com.google.android.gms.internal.firebase_auth_api.ReloadAidlRequestCreator;

@SafeParcelable.Class(creator = "ReloadAidlRequestCreator")
public final class zzme extends AbstractSafeParcelable {

    public static final Parcelable.Creator<zzme> CREATOR = new ReloadAidlRequestCreator();

    @SafeParcelable.Field(getter = "getCachedState", id = 1)
    public final String cachedState;

    @SafeParcelable.Constructor
    public zzme(@SafeParcelable.Param(id = 1) String cachedState) {
        this.cachedState = cachedState;
    }

    public final String zza() {
        return cachedState;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // Id 1 must equal the Field annotation id; beginObjectHeader from this opening call goes to
        // the closing call.
        int beginObjectHeader = SafeParcelWriter.beginObjectHeader(parcel);
        // With the last argument false, a null cachedState is left out of the parcel rather than
        // written as an empty field header.
        SafeParcelWriter.writeString(parcel, 1, this.cachedState, false);
        SafeParcelWriter.finishObjectHeader(parcel, beginObjectHeader);
    }
}
