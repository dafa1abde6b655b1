/*
 * Wraps one EmailAuthCredential for sending in a Parcel: the constructor keeps the reference,
 * getCredential returns it, and writeToParcel nests it as safe-parcel field 1.
 */
package com.google.android.gms.internal.firebase_auth_api;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;
import com.google.firebase.auth.EmailAuthCredential;

import com.google.android.gms.internal.firebase_auth_api.SignInWithEmailLinkAidlRequestCreator;

@SafeParcelable.Class(creator = "SignInWithEmailLinkAidlRequestCreator")
public final class zzmw extends AbstractSafeParcelable {

    public static final Parcelable.Creator<zzmw> CREATOR = new SignInWithEmailLinkAidlRequestCreator();

    @SafeParcelable.Field(getter = "getCredential", id = 1)
    public final EmailAuthCredential credential;

    @SafeParcelable.Constructor
    public zzmw(@SafeParcelable.Param(id = 1) EmailAuthCredential credential) {
        this.credential = credential;
    }

    public final EmailAuthCredential getCredential() {
        return credential;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // The position returned here is where finishObjectHeader later back-fills the size, so the
        // nested credential write must sit between these two calls.
        int beginObjectHeader = SafeParcelWriter.beginObjectHeader(parcel);
        // Flags are forwarded for the nested credential parcelable.
        SafeParcelWriter.writeParcelable(parcel, 1, this.credential, flags, false);
        // A null credential writes nothing for field 1 because writeNull is false, which leaves
        // this call closing an empty object.
        SafeParcelWriter.finishObjectHeader(parcel, beginObjectHeader);
    }
}
