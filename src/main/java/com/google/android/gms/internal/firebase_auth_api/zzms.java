/*
 * Pairs a token string with a nullable tenant id and writes both into a Parcel as safe-parcel
 * fields 1 and 2. Both values are fixed in the constructor and read back through getTenantId and
 * zza, and the ids in writeToParcel must stay in step with the Field and Param annotations.
 */
package com.google.android.gms.internal.firebase_auth_api;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

import com.google.android.gms.internal.firebase_auth_api.SignInWithCustomTokenAidlRequestCreator;

@SafeParcelable.Class(creator = "SignInWithCustomTokenAidlRequestCreator")
public final class zzms extends AbstractSafeParcelable {

    public static final Parcelable.Creator<zzms> CREATOR = new SignInWithCustomTokenAidlRequestCreator();

    @SafeParcelable.Field(getter = "getToken", id = 1)
    public final String token;

    @Nullable
    @SafeParcelable.Field(getter = "getTenantId", id = 2)
    public final String tenantId;

    @SafeParcelable.Constructor
    public zzms(
            @SafeParcelable.Param(id = 1) String token,
            @Nullable @SafeParcelable.Param(id = 2) String tenantId
    ) {
        this.token = token;
        this.tenantId = tenantId;
    }

    /**
     * getTenantId gives the tenant id, which may be null; zza gives the token.
     */
    @Nullable
    public final String getTenantId() {
        return tenantId;
    }

    public final String zza() {
        return token;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int beginObjectHeader = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeString(parcel, 1, this.token, false);
        // Since writeNull is false, a null tenantId leaves only field 1 in the parcel; the token
        // is written the same way, so a null token is also dropped rather than rejected.
        SafeParcelWriter.writeString(parcel, 2, this.tenantId, false);
        SafeParcelWriter.finishObjectHeader(parcel, beginObjectHeader);
    }
}
