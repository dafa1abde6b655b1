package com.google.android.gms.internal.firebase_auth_api;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;
import com.google.firebase.auth.ActionCodeSettings;

import com.google.android.gms.internal.firebase_auth_api.SendEmailVerificationWithSettingsAidlRequestCreator;

/**
 * Parcel payload pairing a token with ActionCodeSettings that may be null.
 */
@SafeParcelable.Class(creator = "SendEmailVerificationWithSettingsAidlRequestCreator")
public final class zzmg extends AbstractSafeParcelable {

    public static final Parcelable.Creator<zzmg> CREATOR = new SendEmailVerificationWithSettingsAidlRequestCreator();

    @SafeParcelable.Field(getter = "getToken", id = 1)
    public final String token;

    /**
     * Nullable, so anything reading actionCodeSettings or getActionCodeSettings must allow null.
     */
    @Nullable
    @SafeParcelable.Field(getter = "getActionCodeSettings", id = 2)
    public final ActionCodeSettings actionCodeSettings;

    @SafeParcelable.Constructor
    public zzmg(
            @SafeParcelable.Param(id = 1) String token,
            @Nullable @SafeParcelable.Param(id = 2) ActionCodeSettings actionCodeSettings
    ) {
        this.token = token;
        this.actionCodeSettings = actionCodeSettings;
    }

    public final String zza() {
        return token;
    }

    @Nullable
    public final ActionCodeSettings getActionCodeSettings() {
        return actionCodeSettings;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // beginObjectHeader from this opening call is passed to the closing call after the last
        // field.
        int beginObjectHeader = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeString(parcel, 1, this.token, false);
        // The caller's flags go on to the nested ActionCodeSettings; ids 1 and 2 must match the
        // Field annotations.
        SafeParcelWriter.writeParcelable(parcel, 2, this.actionCodeSettings, flags, false);
        SafeParcelWriter.finishObjectHeader(parcel, beginObjectHeader);
    }
}
