/*
 * Bundles an email string, an ActionCodeSettings object and an optional tenant id into one
 * immutable safe-parcelable value. The constructor sets all three fields, and the getters and zza
 * return them unchanged. writeToParcel emits them as ids 1, 2 and 3 inside a single object header,
 * so the reading side can match each value to its annotated Field by id.
 */
package com.google.android.gms.internal.firebase_auth_api;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;
import com.google.firebase.auth.ActionCodeSettings;

import com.google.android.gms.internal.firebase_auth_api.SendGetOobConfirmationCodeEmailAidlRequestCreator;

@SafeParcelable.Class(creator = "SendGetOobConfirmationCodeEmailAidlRequestCreator")
public final class zzmi extends AbstractSafeParcelable {

    public static final Parcelable.Creator<zzmi> CREATOR = new SendGetOobConfirmationCodeEmailAidlRequestCreator();

    @SafeParcelable.Field(getter = "getEmail", id = 1)
    public final String email;

    @SafeParcelable.Field(getter = "getActionCodeSettings", id = 2)
    public final ActionCodeSettings actionCodeSettings;

    @Nullable
    @SafeParcelable.Field(getter = "getTenantId", id = 3)
    public final String tenantId;

    @SafeParcelable.Constructor
    public zzmi(
            @SafeParcelable.Param(id = 1) String email,
            @SafeParcelable.Param(id = 2) ActionCodeSettings actionCodeSettings,
            @Nullable @SafeParcelable.Param(id = 3) String tenantId
    ) {
        this.email = email;
        this.actionCodeSettings = actionCodeSettings;
        this.tenantId = tenantId;
    }

    public final ActionCodeSettings getActionCodeSettings() {
        return actionCodeSettings;
    }

    /**
     * May return null, since tenantId is Nullable, even though this getter carries no annotation.
     */
    public final String getTenantId() {
        return tenantId;
    }

    public final String zza() {
        return email;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int beginObjectHeader = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeString(parcel, 1, this.email, false);
        // Passes the caller's flags on to the nested ActionCodeSettings, so it is written under
        // the same parcel flags as this object.
        SafeParcelWriter.writeParcelable(parcel, 2, this.actionCodeSettings, flags, false);
        // Because the last argument is false, a null tenantId produces no field 3 at all, so a
        // reader finds it absent rather than empty.
        SafeParcelWriter.writeString(parcel, 3, this.tenantId, false);
        SafeParcelWriter.finishObjectHeader(parcel, beginObjectHeader);
    }
}
