/*
 * Identifies a calling client by a uid and an optional package name and sends it as a safe parcel,
 * with id 1 for the uid and id 2 for the name. Equality needs both values to match, while the hash
 * uses the uid alone.
 */
package com.google.android.gms.common.internal;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;
import androidx.annotation.RecentlyNonNull;

import com.google.android.gms.common.annotation.KeepForSdk;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.common.internal.zaa;
import com.google.android.gms.common.internal.Objects;

@KeepForSdk
@SafeParcelable.Class(creator = "ClientIdentityCreator")
@SafeParcelable.Reserved(1000)
public class ClientIdentity extends AbstractSafeParcelable {

    @RecentlyNonNull
    @KeepForSdk
    public static final Parcelable.Creator<ClientIdentity> CREATOR = new zaa();

    @SafeParcelable.Field(defaultValueUnchecked = "0", id = 1)
    public final int uid;

    @Nullable
    @SafeParcelable.Field(defaultValueUnchecked = "null", id = 2)
    public final String packageName;

    @SafeParcelable.Constructor
    public ClientIdentity(@SafeParcelable.Param(id = 1) int uid, @Nullable @SafeParcelable.Param(id = 2) String packageName) {
        this.uid = uid;
        this.packageName = packageName;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof ClientIdentity)) {
            return false;
        }
        ClientIdentity clientIdentity = (ClientIdentity) obj;
        // packageName may be null on either side, so two identities with the same uid and no
        // package name count as equal.
        return clientIdentity.uid == this.uid && Objects.equal(clientIdentity.packageName, this.packageName);
    }

    @Override // android.os.Parcelable
    public void writeToParcel(@RecentlyNonNull Parcel parcel, int flags) {
        int beginObjectHeader = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeInt(parcel, 1, this.uid);
        SafeParcelWriter.writeString(parcel, 2, this.packageName, false);
        SafeParcelWriter.finishObjectHeader(parcel, beginObjectHeader);
    }

    @Override
    public int hashCode() {
        // This agrees with equals because equal identities always share a uid; identities that
        // differ only by package name land in the same hash bucket.
        return this.uid;
    }

    @Override
    @RecentlyNonNull
    public String toString() {
        // The capacity is the name's printed length plus 12: up to 11 characters for an int such
        // as -2147483648 and one for the colon. For uid 10123 and name "pkg" the result is
        // "10123:pkg", and a null name prints as "null".
        StringBuilder sb = new StringBuilder(String.valueOf(packageName).length() + 12);
        sb.append(uid);
        sb.append(":");
        sb.append(packageName);
        return sb.toString();
    }
}
