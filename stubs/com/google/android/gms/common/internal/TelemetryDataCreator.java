// Stands in for the SafeParcelable creator that Play services generates for TelemetryData (its own is obfuscated).
package com.google.android.gms.common.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.List;

public final class TelemetryDataCreator implements Parcelable.Creator<TelemetryData> {
    @Override
    public TelemetryData createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        int telemetryConfigVersion = 0;
        List<MethodInvocation> methodInvocations = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1: telemetryConfigVersion = SafeParcelReader.readInt(parcel, header); break;
                case 2: methodInvocations = SafeParcelReader.createTypedList(parcel, header, MethodInvocation.CREATOR); break;
                default: SafeParcelReader.skipUnknownField(parcel, header);
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new TelemetryData(telemetryConfigVersion, methodInvocations);
    }

    @Override
    public TelemetryData[] newArray(int size) {
        return new TelemetryData[size];
    }
}
