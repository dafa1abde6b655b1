package com.google.android.gms.internal.firebase_auth_api;

import android.os.Parcel;
import android.os.Parcelable;

import bb.a_2;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

import wb.gd_2;

/**
 * Payload wrapping one zzwt request object under field id 1.
 */
@SafeParcelable.Class(creator = "SendVerificationCodeAidlRequestCreator")
public final class zzmk extends AbstractSafeParcelable {

    public static final Parcelable.Creator<zzmk> CREATOR = new gd_2();

    @SafeParcelable.Field(getter = "getSendVerificationCodeRequest", id = 1)
    public final zzwt h;

    @SafeParcelable.Constructor
    public zzmk(@SafeParcelable.Param(id = 1) zzwt sendVerificationCodeRequest) {
        // The reference is stored as passed; nothing here checks it for null.
        this.h = sendVerificationCodeRequest;
    }

    public final zzwt T3() {
        return h;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        int l = a_2.a(parcel);
        // Flags i are forwarded for the nested zzwt; id 1 must stay equal to the Field annotation.
        a_2.S(parcel, 1, this.h, i, false);
        a_2.b(parcel, l);
    }
}
