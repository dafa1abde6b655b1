// Stands in for the SafeParcelable creator that Play services generates for RootTelemetryConfiguration (its own is obfuscated).
package com.google.android.gms.common.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class RootTelemetryConfigurationCreator implements Parcelable.Creator<RootTelemetryConfiguration> {
    @Override
    public RootTelemetryConfiguration createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        int version = 0;
        boolean methodInvocationTelemetryEnabled = false;
        boolean methodTimingTelemetryEnabled = false;
        int batchPeriodMillis = 0;
        int maxMethodInvocationsInBatch = 0;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1: version = SafeParcelReader.readInt(parcel, header); break;
                case 2: methodInvocationTelemetryEnabled = SafeParcelReader.readBoolean(parcel, header); break;
                case 3: methodTimingTelemetryEnabled = SafeParcelReader.readBoolean(parcel, header); break;
                case 4: batchPeriodMillis = SafeParcelReader.readInt(parcel, header); break;
                case 5: maxMethodInvocationsInBatch = SafeParcelReader.readInt(parcel, header); break;
                default: SafeParcelReader.skipUnknownField(parcel, header);
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new RootTelemetryConfiguration(version, methodInvocationTelemetryEnabled, methodTimingTelemetryEnabled, batchPeriodMillis, maxMethodInvocationsInBatch);
    }

    @Override
    public RootTelemetryConfiguration[] newArray(int size) {
        return new RootTelemetryConfiguration[size];
    }
}
