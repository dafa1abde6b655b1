/*
 * Pairs a PhoneAuthCredential with an optional tenant id and writes them into a Parcel as
 * safe-parcel fields 1 and 2. Both are set once in the constructor. Only the credential has a
 * getter here, and writeToParcel reads tenantId directly from its field.
 */
package com.google.android.gms.internal.firebase_auth_api;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;
import com.google.firebase.auth.PhoneAuthCredential;

import com.google.android.gms.internal.firebase_auth_api.SignInWithPhoneNumberAidlRequestCreator;

@SafeParcelable.Class(creator = "SignInWithPhoneNumberAidlRequestCreator")
public final class zzmy extends AbstractSafeParcelable {

    public static final Parcelable.Creator<zzmy> CREATOR = new SignInWithPhoneNumberAidlRequestCreator();

    @SafeParcelable.Field(getter = "getCredential", id = 1)
    public final PhoneAuthCredential credential;

    /**
     * Nullable, so any reader of tenantId must allow a missing tenant id.
     */
    @Nullable
    @SafeParcelable.Field(getter = "getTenantId", id = 2)
    public final String tenantId;

    @SafeParcelable.Constructor
    public zzmy(
            @SafeParcelable.Param(id = 1) PhoneAuthCredential credential,
            @Nullable @SafeParcelable.Param(id = 2) String tenantId
    ) {
        this.credential = credential;
        this.tenantId = tenantId;
    }

    public final PhoneAuthCredential getCredential() {
        return credential;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int beginObjectHeader = SafeParcelWriter.beginObjectHeader(parcel);
        // The caller's flags are handed on to the nested credential, so it is flattened under the
        // same flags as this object; a null credential is skipped because writeNull is false.
        SafeParcelWriter.writeParcelable(parcel, 1, this.credential, flags, false);
        // A null tenantId likewise leaves field 2 out, so the reader sees only field 1.
        SafeParcelWriter.writeString(parcel, 2, this.tenantId, false);
        SafeParcelWriter.finishObjectHeader(parcel, beginObjectHeader);
    }
}
