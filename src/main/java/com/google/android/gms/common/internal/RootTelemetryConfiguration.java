/*
 * Holds top-level telemetry settings: a version, flags for method-invocation and method-timing
 * telemetry, a batch period and a cap on method invocations per batch.
 * ConnectionTelemetryConfiguration nests one of these as its field 1. The object is immutable and
 * travels as a safe parcel whose ids 1 to 5 match the constructor's parameter ids, which is how
 * the creator rebuilds it.
 */
package com.google.android.gms.common.internal;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.RecentlyNonNull;

import com.google.android.gms.common.annotation.KeepForSdk;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.common.internal.zzai;

@KeepForSdk
@SafeParcelable.Class(creator = "RootTelemetryConfigurationCreator")
public class RootTelemetryConfiguration extends AbstractSafeParcelable {

    @RecentlyNonNull
    @KeepForSdk
    public static final Parcelable.Creator<RootTelemetryConfiguration> CREATOR = new zzai();

    /**
     * Written as field 1, but it is an ordinary field, not a SafeParcelable.VersionField as in
     * GetServiceRequest and ResolveAccountRequest.
     */
    @SafeParcelable.Field(getter = "getVersion", id = 1)
    public final int version;

    @SafeParcelable.Field(getter = "getMethodInvocationTelemetryEnabled", id = 2)
    public final boolean methodInvocationTelemetryEnabled;

    @SafeParcelable.Field(getter = "getMethodTimingTelemetryEnabled", id = 3)
    public final boolean methodTimingTelemetryEnabled;

    /**
     * Both this value and the one below are plain ints passed through unchecked, so zero or
     * negative values are stored and sent as given.
     */
    @SafeParcelable.Field(getter = "getBatchPeriodMillis", id = 4)
    public final int batchPeriodMillis;

    @SafeParcelable.Field(getter = "getMaxMethodInvocationsInBatch", id = 5)
    public final int maxMethodInvocationsInBatch;

    @SafeParcelable.Constructor
    public RootTelemetryConfiguration(@SafeParcelable.Param(id = 1) int version, @SafeParcelable.Param(id = 2) boolean methodInvocationTelemetryEnabled, @SafeParcelable.Param(id = 3) boolean methodTimingTelemetryEnabled, @SafeParcelable.Param(id = 4) int batchPeriodMillis, @SafeParcelable.Param(id = 5) int maxMethodInvocationsInBatch) {
        this.version = version;
        this.methodInvocationTelemetryEnabled = methodInvocationTelemetryEnabled;
        this.methodTimingTelemetryEnabled = methodTimingTelemetryEnabled;
        this.batchPeriodMillis = batchPeriodMillis;
        this.maxMethodInvocationsInBatch = maxMethodInvocationsInBatch;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(@RecentlyNonNull Parcel parcel, int flags) {
        // Reads through the getters rather than the fields, so a subclass that overrides a getter
        // changes what is written. All five values are primitives, so every field is always
        // written.
        int beginObjectHeader = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeInt(parcel, 1, getVersion());
        SafeParcelWriter.writeBoolean(parcel, 2, getMethodInvocationTelemetryEnabled());
        SafeParcelWriter.writeBoolean(parcel, 3, getMethodTimingTelemetryEnabled());
        SafeParcelWriter.writeInt(parcel, 4, getBatchPeriodMillis());
        SafeParcelWriter.writeInt(parcel, 5, getMaxMethodInvocationsInBatch());
        SafeParcelWriter.finishObjectHeader(parcel, beginObjectHeader);
    }

    @KeepForSdk
    public int getBatchPeriodMillis() {
        return this.batchPeriodMillis;
    }

    @KeepForSdk
    public int getMaxMethodInvocationsInBatch() {
        return this.maxMethodInvocationsInBatch;
    }

    @KeepForSdk
    public boolean getMethodInvocationTelemetryEnabled() {
        return this.methodInvocationTelemetryEnabled;
    }

    @KeepForSdk
    public boolean getMethodTimingTelemetryEnabled() {
        return this.methodTimingTelemetryEnabled;
    }

    @KeepForSdk
    public int getVersion() {
        return this.version;
    }
}
