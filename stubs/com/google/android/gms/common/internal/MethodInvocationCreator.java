// Stands in for the SafeParcelable creator that Play services generates for MethodInvocation (its own is obfuscated).
package com.google.android.gms.common.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class MethodInvocationCreator implements Parcelable.Creator<MethodInvocation> {
    @Override
    public MethodInvocation createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        int methodKey = 0;
        int resultStatusCode = 0;
        int connectionResultStatusCode = 0;
        long startTimeMillis = 0;
        long endTimeMillis = 0;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1: methodKey = SafeParcelReader.readInt(parcel, header); break;
                case 2: resultStatusCode = SafeParcelReader.readInt(parcel, header); break;
                case 3: connectionResultStatusCode = SafeParcelReader.readInt(parcel, header); break;
                case 4: startTimeMillis = SafeParcelReader.readLong(parcel, header); break;
                case 5: endTimeMillis = SafeParcelReader.readLong(parcel, header); break;
                default: SafeParcelReader.skipUnknownField(parcel, header);
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new MethodInvocation(methodKey, resultStatusCode, connectionResultStatusCode, startTimeMillis, endTimeMillis);
    }

    @Override
    public MethodInvocation[] newArray(int size) {
        return new MethodInvocation[size];
    }
}
