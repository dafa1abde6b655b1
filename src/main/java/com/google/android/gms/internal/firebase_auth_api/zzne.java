/*
 * Holds two strings, a cached token state and a uid, and writes them into a Parcel as safe-parcel
 * fields 1 and 2. Both are fixed in the constructor and read back through zza and getUid.
 */
package com.google.android.gms.internal.firebase_auth_api;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

import com.google.android.gms.internal.firebase_auth_api.UnenrollMfaAidlRequestCreator;

@SafeParcelable.Class(creator = "UnenrollMfaAidlRequestCreator")
public final class zzne extends AbstractSafeParcelable {

    public static final Parcelable.Creator<zzne> CREATOR = new UnenrollMfaAidlRequestCreator();

    @SafeParcelable.Field(getter = "getCachedTokenState", id = 1)
    public final String cachedTokenState;

    @SafeParcelable.Field(getter = "getUid", id = 2)
    public final String uid;

    @SafeParcelable.Constructor
    public zzne(
            @SafeParcelable.Param(id = 1) String cachedTokenState,
            @SafeParcelable.Param(id = 2) String uid
    ) {
        this.cachedTokenState = cachedTokenState;
        this.uid = uid;
    }

    /**
     * getUid returns the uid and zza the cached token state.
     */
    public final String getUid() {
        return uid;
    }

    public final String zza() {
        return cachedTokenState;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // Ids 1 and 2 must match the annotations; beginObjectHeader pairs the opening and closing
        // calls.
        int beginObjectHeader = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeString(parcel, 1, this.cachedTokenState, false);
        // Both writes pass writeNull false, so a null in either field removes that field from the
        // parcel instead of writing an empty marker.
        SafeParcelWriter.writeString(parcel, 2, this.uid, false);
        SafeParcelWriter.finishObjectHeader(parcel, beginObjectHeader);
    }
}
