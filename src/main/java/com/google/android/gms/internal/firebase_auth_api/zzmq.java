/*
 * Wraps a single zzxg value for passing through a Parcel. It is set once in the constructor,
 * returned as the same reference by its getter, and written by writeToParcel as nested safe-parcel
 * field 1.
 */
package com.google.android.gms.internal.firebase_auth_api;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

import com.google.android.gms.internal.firebase_auth_api.SignInWithCredentialAidlRequestCreator;

@SafeParcelable.Class(creator = "SignInWithCredentialAidlRequestCreator")
public final class zzmq extends AbstractSafeParcelable {

    public static final Parcelable.Creator<zzmq> CREATOR = new SignInWithCredentialAidlRequestCreator();

    @SafeParcelable.Field(getter = "getVerifyAssertionRequest", id = 1)
    public final zzxg verifyAssertionRequest;

    @SafeParcelable.Constructor
    public zzmq(@SafeParcelable.Param(id = 1) zzxg verifyAssertionRequest) {
        this.verifyAssertionRequest = verifyAssertionRequest;
    }

    public final zzxg getVerifyAssertionRequest() {
        return verifyAssertionRequest;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // beginObjectHeader reserves a size slot and returns its position, and finishObjectHeader
        // fills that slot once the nested value has been written, so the two calls must bracket
        // every field.
        int beginObjectHeader = SafeParcelWriter.beginObjectHeader(parcel);
        // Flags go on to the nested zzxg; changing id 1 breaks its match with the Field
        // annotation.
        SafeParcelWriter.writeParcelable(parcel, 1, this.verifyAssertionRequest, flags, false);
        SafeParcelWriter.finishObjectHeader(parcel, beginObjectHeader);
    }
}
