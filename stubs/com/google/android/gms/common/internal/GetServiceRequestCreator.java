// Stands in for the SafeParcelable creator that Play services generates for GetServiceRequest (its own is obfuscated).
package com.google.android.gms.common.internal;

import android.accounts.Account;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.Scope;

public final class GetServiceRequestCreator implements Parcelable.Creator<GetServiceRequest> {
    @Override
    public GetServiceRequest createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        int version = 0;
        int serviceId = 0;
        int clientVersion = 0;
        String packageName = null;
        IBinder binder = null;
        Scope[] scopes = null;
        Bundle bundle = null;
        Account account = null;
        Feature[] requiredFeatures = null;
        Feature[] optionalFeatures = null;
        boolean requiresAccountAccess = false;
        int connectionFlags = 0;
        boolean requestingTelemetryConfiguration = false;
        String attributionTag = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1: version = SafeParcelReader.readInt(parcel, header); break;
                case 2: serviceId = SafeParcelReader.readInt(parcel, header); break;
                case 3: clientVersion = SafeParcelReader.readInt(parcel, header); break;
                case 4: packageName = SafeParcelReader.createString(parcel, header); break;
                case 5: binder = SafeParcelReader.readIBinder(parcel, header); break;
                case 6: scopes = SafeParcelReader.createTypedArray(parcel, header, Scope.CREATOR); break;
                case 7: bundle = SafeParcelReader.createBundle(parcel, header); break;
                case 8: account = SafeParcelReader.createParcelable(parcel, header, Account.CREATOR); break;
                case 10: requiredFeatures = SafeParcelReader.createTypedArray(parcel, header, Feature.CREATOR); break;
                case 11: optionalFeatures = SafeParcelReader.createTypedArray(parcel, header, Feature.CREATOR); break;
                case 12: requiresAccountAccess = SafeParcelReader.readBoolean(parcel, header); break;
                case 13: connectionFlags = SafeParcelReader.readInt(parcel, header); break;
                case 14: requestingTelemetryConfiguration = SafeParcelReader.readBoolean(parcel, header); break;
                case 15: attributionTag = SafeParcelReader.createString(parcel, header); break;
                default: SafeParcelReader.skipUnknownField(parcel, header);
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new GetServiceRequest(version, serviceId, clientVersion, packageName, binder, scopes, bundle, account, requiredFeatures, optionalFeatures, requiresAccountAccess, connectionFlags, requestingTelemetryConfiguration, attributionTag);
    }

    @Override
    public GetServiceRequest[] newArray(int size) {
        return new GetServiceRequest[size];
    }
}
