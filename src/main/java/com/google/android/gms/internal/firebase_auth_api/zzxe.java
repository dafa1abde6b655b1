/*
 * Wraps a list of strings with a version number so it can cross a Parcel. The public constructors
 * and copyOf always set version 1 and copy into a fresh ArrayList that can still be changed. The
 * annotated constructor used when reading a parcel instead keeps the version it is given and wraps
 * the incoming list read-only after turning empty strings into null. So whether values can be
 * modified depends on which path built the object.
 */
package com.google.android.gms.internal.firebase_auth_api;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.google.android.gms.internal.firebase_auth_api.StringListCreator;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import com.google.android.gms.common.util.Strings;

/**
 * A parcelable version of a list of strings.
 */
@SafeParcelable.Class(creator = "StringListCreator")
public final class zzxe extends AbstractSafeParcelable {

    @SafeParcelable.VersionField(id = 1)
    public final int version;

    @SafeParcelable.Field(getter = "getValues", id = 2)
    public List<String> values;

    /**
     * Creates an empty {@link zzxe}
     */
    public zzxe() {
        this(null);
    }

    /**
     * Create a {@link zzxe} with the given list of strings.
     */
    public zzxe(@Nullable List<String> values) {
        version = 1;
        // Copying keeps later changes to the caller's list out of this object; null or empty input
        // leaves an empty list.
        this.values = new ArrayList<>();
        if (values != null && !values.isEmpty()) {
            this.values.addAll(values);
        }
    }

    /**
     * Creates a new {@code zzxe} holding the values of an existing one.
     */
    public static zzxe copyOf(zzxe list) {
        // A null argument throws NullPointerException, and the copy is version 1 whatever the
        // source's version was.
        return new zzxe(list.getValues());
    }

    public final List<String> getValues() {
        return values;
    }

    @SafeParcelable.Constructor
    public zzxe(@SafeParcelable.Param(id = 1) int version, @SafeParcelable.Param(id = 2) List<String> values) {
        this.version = version;
        if (values == null || values.isEmpty()) {
            this.values = Collections.emptyList();
        } else {
            // Normalize the values in place.
            for (int i = 0; i < values.size(); i++) {
                // This rewrites the caller's list itself, so ["a", "", "b"] becomes ["a", null,
                // "b"]; the list must support set.
                values.set(i, Strings.emptyToNull(values.get(i)));
            }
            // This is a read-only view over the same list, not a copy.
            this.values = Collections.unmodifiableList(values);
        }
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        int beginObjectHeader = SafeParcelWriter.beginObjectHeader(out);
        SafeParcelWriter.writeInt(out, 1, version);
        SafeParcelWriter.writeStringList(out, 2, values, false);
        SafeParcelWriter.finishObjectHeader(out, beginObjectHeader);
    }

    public static final Parcelable.Creator<zzxe> CREATOR = new StringListCreator();
}
