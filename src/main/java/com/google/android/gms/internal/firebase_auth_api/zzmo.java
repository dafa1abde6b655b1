/*
 * Carries one optional string through a Parcel as safe-parcel field 1: the constructor stores it,
 * zza returns it and may return null, and writeToParcel frames it inside one object header.
 */
package com.google.android.gms.internal.firebase_auth_api;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

import com.google.android.gms.internal.firebase_auth_api.SignInAnonymouslyAidlRequestCreator;

@SafeParcelable.Class(creator = "SignInAnonymouslyAidlRequestCreator")
public final class zzmo extends AbstractSafeParcelable {

    public static final Parcelable.Creator<zzmo> CREATOR = new SignInAnonymouslyAidlRequestCreator();

    @Nullable
    @SafeParcelable.Field(getter = "getTenantId", id = 1)
    public final String tenantId;

    @SafeParcelable.Constructor
    public zzmo(@Nullable @SafeParcelable.Param(id = 1) String tenantId) {
        this.tenantId = tenantId;
    }

    @Nullable
    public final String zza() {
        return tenantId;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // Id 1 must match the annotation; beginObjectHeader pairs the opening call with the closing
        // one.
        int beginObjectHeader = SafeParcelWriter.beginObjectHeader(parcel);
        // With writeNull false, a null tenantId writes nothing between the header calls, so the
        // resulting object holds zero fields but still has a valid header and size.
        SafeParcelWriter.writeString(parcel, 1, this.tenantId, false);
        SafeParcelWriter.finishObjectHeader(parcel, beginObjectHeader);
    }
}
