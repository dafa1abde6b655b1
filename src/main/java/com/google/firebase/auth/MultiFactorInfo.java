package com.google.firebase.auth;

import androidx.annotation.NonNull;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

import javax.annotation.Nullable;

import org.json.JSONObject;

/**
 * An abstract class representing a MultiFactorInfo associated with a Firebase user.
 */
public abstract class MultiFactorInfo extends AbstractSafeParcelable {
    /**
     * A public static final String is a compile-time constant, so other classes inline its value.
     * A change does not reach code compiled against the old string until that code is recompiled.
     */
    public static final String FACTOR_ID_KEY = "factorIdKey";

    /**
     * Returns the display name of the second factor, if any.
     *
     * @return display name
     */
    @Nullable
    public abstract String getDisplayName();

    /**
     * Returns the enrollment time of the second factor.
     *
     * @return date of enrollment
     */
    public abstract long getEnrollmentTimestamp();

    /**
     * Returns the identifier of the second factor.
     *
     * @return factor type
     */
    @NonNull
    public abstract String getFactorId();

    /**
     * Returns the id of the enrolled second factor.
     *
     * @return enrollment id
     */
    @NonNull
    public abstract String getEnrollmentId();

    /** Returns this factor as JSON. */
    @Nullable
    public abstract JSONObject toJson();
}
