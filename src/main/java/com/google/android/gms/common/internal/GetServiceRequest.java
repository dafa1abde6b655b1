/*
 * Describes a request to bind to a remote service: the service id, client version and package, a
 * callback binder, scopes, extras, an optional account, required and optional features, flags and
 * an attribution tag. It is sent as a safe parcel whose field ids run from 1 to 15, with 9
 * reserved. The annotated constructor rebuilds it from those ids and reads the binder in field 5
 * differently for parcels older than version 2.
 */
package com.google.android.gms.common.internal;

import android.accounts.Account;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;
import androidx.annotation.RecentlyNonNull;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.annotation.KeepForSdk;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.common.GoogleApiAvailabilityLight;
import com.google.android.gms.common.internal.zzm;

@KeepForSdk
@SafeParcelable.Class(creator = "GetServiceRequestCreator")
@SafeParcelable.Reserved({9})
public class GetServiceRequest extends AbstractSafeParcelable {

    @RecentlyNonNull
    public static final Parcelable.Creator<GetServiceRequest> CREATOR = new zzm();

    // Most fields are public and mutable, so a caller can fill in the request after using the
    // two-argument constructor and before it is written; only serviceId, version and
    // attributionTag are fixed at construction.
    @SafeParcelable.Field(id = 3)
    public int clientVersion;

    @Nullable
    @SafeParcelable.Field(id = 8)
    public Account account;

    @SafeParcelable.Field(id = 2)
    public final int serviceId;

    @SafeParcelable.Field(defaultValue = "0", id = 13)
    public int connectionFlags;

    @SafeParcelable.Field(id = 6)
    public Scope[] scopes;

    @SafeParcelable.Field(id = 7)
    public Bundle extras;

    @SafeParcelable.Field(id = 5)
    public IBinder callbackBinder;

    @SafeParcelable.Field(id = 12)
    public boolean requiresAccountAccess;

    @SafeParcelable.Field(id = 10)
    public Feature[] requiredFeatures;

    @SafeParcelable.Field(id = 11)
    public Feature[] optionalFeatures;

    @SafeParcelable.Field(getter = "isRequestingTelemetryConfiguration", id = 14)
    public boolean requestingTelemetryConfiguration;

    @SafeParcelable.VersionField(id = 1)
    public final int version;

    @SafeParcelable.Field(id = 4)
    public String packageName;

    @Nullable
    @SafeParcelable.Field(getter = "getAttributionTag", id = 15)
    public final String attributionTag;

    // Sets version 6, the library's own version code as the client version, and
    // requiresAccountAccess to true. Every other non-final field keeps its Java default (null, 0
    // or false) until it is assigned.
    public GetServiceRequest(int serviceId, @Nullable String attributionTag) {
        this.version = 6;
        this.clientVersion = GoogleApiAvailabilityLight.GOOGLE_PLAY_SERVICES_VERSION_CODE;
        this.serviceId = serviceId;
        this.requiresAccountAccess = true;
        this.attributionTag = attributionTag;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(@RecentlyNonNull Parcel parcel, int flags) {
        // Fields are written in id order with 9 skipped. The false arguments leave null strings,
        // binders, arrays, bundles and parcelables out of the parcel instead of writing null
        // markers.
        int beginObjectHeader = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeInt(parcel, 1, this.version);
        SafeParcelWriter.writeInt(parcel, 2, this.serviceId);
        SafeParcelWriter.writeInt(parcel, 3, this.clientVersion);
        SafeParcelWriter.writeString(parcel, 4, this.packageName, false);
        SafeParcelWriter.writeIBinder(parcel, 5, this.callbackBinder, false);
        SafeParcelWriter.writeTypedArray(parcel, 6, this.scopes, flags, false);
        SafeParcelWriter.writeBundle(parcel, 7, this.extras, false);
        SafeParcelWriter.writeParcelable(parcel, 8, this.account, flags, false);
        SafeParcelWriter.writeTypedArray(parcel, 10, this.requiredFeatures, flags, false);
        SafeParcelWriter.writeTypedArray(parcel, 11, this.optionalFeatures, flags, false);
        SafeParcelWriter.writeBoolean(parcel, 12, this.requiresAccountAccess);
        SafeParcelWriter.writeInt(parcel, 13, this.connectionFlags);
        SafeParcelWriter.writeBoolean(parcel, 14, this.requestingTelemetryConfiguration);
        SafeParcelWriter.writeString(parcel, 15, this.attributionTag, false);
        SafeParcelWriter.finishObjectHeader(parcel, beginObjectHeader);
    }

    @SafeParcelable.Constructor
    public GetServiceRequest(@SafeParcelable.Param(id = 1) int version, @SafeParcelable.Param(id = 2) int serviceId, @SafeParcelable.Param(id = 3) int clientVersion, @SafeParcelable.Param(id = 4) String packageName, @SafeParcelable.Param(id = 5) IBinder binder, @SafeParcelable.Param(id = 6) Scope[] scopes, @SafeParcelable.Param(id = 7) Bundle bundle, @SafeParcelable.Param(id = 8) Account account, @SafeParcelable.Param(id = 10) Feature[] requiredFeatures, @SafeParcelable.Param(id = 11) Feature[] optionalFeatures, @SafeParcelable.Param(id = 12) boolean requiresAccountAccess, @SafeParcelable.Param(id = 13) int connectionFlags, @SafeParcelable.Param(id = 14) boolean requestingTelemetryConfiguration, @Nullable @SafeParcelable.Param(id = 15) String attributionTag) {
        this.version = version;
        this.serviceId = serviceId;
        this.clientVersion = clientVersion;
        // Reuse the constant string for the GMS package name.
        if ("com.google.android.gms".equals(packageName)) {
            this.packageName = "com.google.android.gms";
        } else {
            this.packageName = packageName;
        }
        // Before version 2 the binder is an account accessor rather than a callback.
        if (version < 2) {
            // For version 1 with a non-null binder, the binder is wrapped through asInterface and
            // asked for its account; the account argument is ignored and callbackBinder stays
            // null. With a null binder the account is null. For version 6, both values are taken
            // as given.
            this.account = binder != null ? AccountAccessor.accountFromBinder(IAccountAccessor.IAccountAccessorStub.asInterface(binder)) : null;
        } else {
            this.callbackBinder = binder;
            this.account = account;
        }
        // The arrays and the bundle are stored as received, without copies.
        this.scopes = scopes;
        this.extras = bundle;
        this.requiredFeatures = requiredFeatures;
        this.optionalFeatures = optionalFeatures;
        this.requiresAccountAccess = requiresAccountAccess;
        this.connectionFlags = connectionFlags;
        this.requestingTelemetryConfiguration = requestingTelemetryConfiguration;
        this.attributionTag = attributionTag;
    }

    @RecentlyNonNull
    @KeepForSdk
    public Bundle getExtras() {
        return this.extras;
    }
}
