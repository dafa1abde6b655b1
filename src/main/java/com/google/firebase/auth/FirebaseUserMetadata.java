package com.google.firebase.auth;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

/**
 * Additional metadata about the user, such as the creation and last sign-in times.
 */
public interface FirebaseUserMetadata extends SafeParcelable {

    /**
     * Returns the time at which the user was created.
     */
    long getCreationTimestamp();

    /**
     * Returns the time at which the user last signed in.
     */
    long getLastSignInTimestamp();
}
