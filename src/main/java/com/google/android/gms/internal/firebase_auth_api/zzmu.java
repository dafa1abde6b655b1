/*
 * Groups an email, a password and an optional tenant id into one immutable safe-parcelable value.
 * The constructor stores the three strings, and the getters and zza return them unchanged.
 * writeToParcel writes them in id order 1, 2, 3 inside a single object header, so each value is
 * tied by id to its annotated Field.
 */
package com.google.android.gms.internal.firebase_auth_api;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

import com.google.android.gms.internal.firebase_auth_api.SignInWithEmailAndPasswordAidlRequestCreator;

@SafeParcelable.Class(creator = "SignInWithEmailAndPasswordAidlRequestCreator")
public final class zzmu extends AbstractSafeParcelable {

    public static final Parcelable.Creator<zzmu> CREATOR = new SignInWithEmailAndPasswordAidlRequestCreator();

    @SafeParcelable.Field(getter = "getEmail", id = 1)
    public final String email;

    @SafeParcelable.Field(getter = "getPassword", id = 2)
    public final String password;

    @Nullable
    @SafeParcelable.Field(getter = "getTenantId", id = 3)
    public final String tenantId;

    /**
     * Param ids pair each argument with the Field of the same id, so changing an id here without
     * changing the matching Field breaks that pairing.
     */
    @SafeParcelable.Constructor
    public zzmu(
            @SafeParcelable.Param(id = 1) String email,
            @SafeParcelable.Param(id = 2) String password,
            @Nullable @SafeParcelable.Param(id = 3) String tenantId
    ) {
        this.email = email;
        this.password = password;
        this.tenantId = tenantId;
    }

    /**
     * getPassword returns the password (id 2), getTenantId the tenant id (id 3) and zza the
     * email (id 1).
     */
    public final String getPassword() {
        return password;
    }

    @Nullable
    public final String getTenantId() {
        return tenantId;
    }

    public final String zza() {
        return email;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // Ids 1 to 3 here must match the annotations; beginObjectHeader pairs the opening and
        // closing calls around them.
        int beginObjectHeader = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeString(parcel, 1, this.email, false);
        SafeParcelWriter.writeString(parcel, 2, this.password, false);
        // writeNull is false on all three string writes, so any of them that is null drops its
        // field; this holds for email and password as well, which carry no Nullable mark.
        SafeParcelWriter.writeString(parcel, 3, this.tenantId, false);
        SafeParcelWriter.finishObjectHeader(parcel, beginObjectHeader);
    }
}
