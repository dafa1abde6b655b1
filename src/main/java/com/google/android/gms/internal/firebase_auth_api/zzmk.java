/*
 * Wraps one zzwt instance so it can travel through a Parcel: the constructor stores it, the getter
 * returns the same reference, and writeToParcel nests it as safe-parcel field 1 within this
 * object's header.
 */
package com.google.android.gms.internal.firebase_auth_api;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

import com.google.android.gms.internal.firebase_auth_api.SendVerificationCodeAidlRequestCreator;

@SafeParcelable.Class(creator = "SendVerificationCodeAidlRequestCreator")
public final class zzmk extends AbstractSafeParcelable {

    public static final Parcelable.Creator<zzmk> CREATOR = new SendVerificationCodeAidlRequestCreator();

    @SafeParcelable.Field(getter = "getSendVerificationCodeRequest", id = 1)
    public final zzwt sendVerificationCodeRequest;

    @SafeParcelable.Constructor
    public zzmk(@SafeParcelable.Param(id = 1) zzwt sendVerificationCodeRequest) {
        this.sendVerificationCodeRequest = sendVerificationCodeRequest;
    }

    public final zzwt getSendVerificationCodeRequest() {
        return sendVerificationCodeRequest;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int beginObjectHeader = SafeParcelWriter.beginObjectHeader(parcel);
        // Flags are forwarded for the nested zzwt; id 1 must stay equal to the Field annotation.
        SafeParcelWriter.writeParcelable(parcel, 1, this.sendVerificationCodeRequest, flags, false);
        // finishObjectHeader uses the start position returned at the top of the method to record
        // the total size of everything written between the two calls, so no write may be placed
        // after it.
        SafeParcelWriter.finishObjectHeader(parcel, beginObjectHeader);
    }
}
