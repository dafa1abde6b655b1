/*
 * Collects MethodInvocation records under a telemetry config version and sends them as a safe
 * parcel. The list may start null and is created on the first addMethodInvocation call, so
 * getMethodInvocations returns null until something is added or a list is passed in.
 */
package com.google.android.gms.common.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.common.internal.zaab;

@SafeParcelable.Class(creator = "TelemetryDataCreator")
public final class TelemetryData extends AbstractSafeParcelable {
    public static final Parcelable.Creator<TelemetryData> CREATOR = new zaab();

    @SafeParcelable.Field(getter = "getTelemetryConfigVersion", id = 1)
    public final int telemetryConfigVersion;

    @Nullable
    @SafeParcelable.Field(getter = "getMethodInvocations", id = 2)
    public List<MethodInvocation> methodInvocations;

    @SafeParcelable.Constructor
    public TelemetryData(@SafeParcelable.Param(id = 1) int telemetryConfigVersion, @Nullable @SafeParcelable.Param(id = 2) List<MethodInvocation> methodInvocations) {
        this.telemetryConfigVersion = telemetryConfigVersion;
        this.methodInvocations = methodInvocations;
    }

    public final void addMethodInvocation(MethodInvocation methodInvocation) {
        // For example, new TelemetryData(3, null) followed by two adds ends with a new ArrayList
        // of size 2. A list given to the constructor is appended to directly, so it must accept
        // add.
        if (this.methodInvocations == null) {
            this.methodInvocations = new ArrayList<>();
        }
        this.methodInvocations.add(methodInvocation);
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int flags) {
        int beginObjectHeader = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeInt(parcel, 1, this.telemetryConfigVersion);
        // A null list is left out of the parcel because of the false argument.
        SafeParcelWriter.writeTypedList(parcel, 2, this.methodInvocations, false);
        SafeParcelWriter.finishObjectHeader(parcel, beginObjectHeader);
    }

    @Nullable
    public final List<MethodInvocation> getMethodInvocations() {
        // Returns the live list, so changes made through it show up in the next write.
        return this.methodInvocations;
    }

    public final int getTelemetryConfigVersion() {
        return this.telemetryConfigVersion;
    }
}
