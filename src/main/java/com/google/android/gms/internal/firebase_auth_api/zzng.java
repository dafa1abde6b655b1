/*
 * Carries one string, stored by the constructor and returned by zza, and serializes it as
 * safe-parcel field 1 inside a single object header; that id must match the Field and Param
 * annotations.
 */
package com.google.android.gms.internal.firebase_auth_api;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

import com.google.android.gms.internal.firebase_auth_api.UnlinkEmailCredentialAidlRequestCreator;

@SafeParcelable.Class(creator = "UnlinkEmailCredentialAidlRequestCreator")
public final class zzng extends AbstractSafeParcelable {

    /**
     * The Parcelable mechanism finds this public static field by the name CREATOR when reading
     * instances back.
     */
    public static final Parcelable.Creator<zzng> CREATOR = new UnlinkEmailCredentialAidlRequestCreator();

    @SafeParcelable.Field(getter = "getCachedState", id = 1)
    public final String cachedState;

    @SafeParcelable.Constructor
    public zzng(@SafeParcelable.Param(id = 1) String cachedState) {
        this.cachedState = cachedState;
    }

    public final String zza() {
        return cachedState;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // beginObjectHeader from the opening call must reach the closing call after the field.
        int beginObjectHeader = SafeParcelWriter.beginObjectHeader(parcel);
        // A null cachedState is omitted because writeNull is false, so the closing call then
        // records a size that covers no fields.
        SafeParcelWriter.writeString(parcel, 1, this.cachedState, false);
        SafeParcelWriter.finishObjectHeader(parcel, beginObjectHeader);
    }
}
