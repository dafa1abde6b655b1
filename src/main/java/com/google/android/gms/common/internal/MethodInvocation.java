/*
 * Records one method call for telemetry: a method key, a result status code, a connection-result
 * status code, and start and end times as longs. It is immutable and crosses processes as a safe
 * parcel whose ids 1 to 5 match both the fields and the constructor's parameters. Writing reads
 * the fields in that order, and the creator rebuilds an instance through the annotated
 * constructor.
 */
package com.google.android.gms.common.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.common.internal.MethodInvocationCreator;

@SafeParcelable.Class(creator = "MethodInvocationCreator")
public final class MethodInvocation extends AbstractSafeParcelable {
    public static final Parcelable.Creator<MethodInvocation> CREATOR = new MethodInvocationCreator();

    @SafeParcelable.Field(getter = "getMethodKey", id = 1)
    public final int methodKey;

    @SafeParcelable.Field(getter = "getResultStatusCode", id = 2)
    public final int resultStatusCode;

    @SafeParcelable.Field(getter = "getConnectionResultStatusCode", id = 3)
    public final int connectionResultStatusCode;

    /**
     * Only the two times are longs and the other three values are ints, so changing a type here
     * means changing the matching write call and constructor parameter with it.
     */
    @SafeParcelable.Field(getter = "getStartTimeMillis", id = 4)
    public final long startTimeMillis;

    @SafeParcelable.Field(getter = "getEndTimeMillis", id = 5)
    public final long endTimeMillis;

    @SafeParcelable.Constructor
    public MethodInvocation(@SafeParcelable.Param(id = 1) int methodKey, @SafeParcelable.Param(id = 2) int resultStatusCode, @SafeParcelable.Param(id = 3) int connectionResultStatusCode, @SafeParcelable.Param(id = 4) long startTimeMillis, @SafeParcelable.Param(id = 5) long endTimeMillis) {
        this.methodKey = methodKey;
        this.resultStatusCode = resultStatusCode;
        this.connectionResultStatusCode = connectionResultStatusCode;
        this.startTimeMillis = startTimeMillis;
        this.endTimeMillis = endTimeMillis;
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int flags) {
        // The header start position is passed back to finishObjectHeader, which records the
        // object's size, so every field write has to stay between those two calls.
        int beginObjectHeader = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeInt(parcel, 1, this.methodKey);
        SafeParcelWriter.writeInt(parcel, 2, this.resultStatusCode);
        SafeParcelWriter.writeInt(parcel, 3, this.connectionResultStatusCode);
        SafeParcelWriter.writeLong(parcel, 4, this.startTimeMillis);
        SafeParcelWriter.writeLong(parcel, 5, this.endTimeMillis);
        SafeParcelWriter.finishObjectHeader(parcel, beginObjectHeader);
    }
}
