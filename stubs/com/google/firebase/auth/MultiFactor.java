// Stands in for firebase-auth's MultiFactor (firebase-auth is not served here).
package com.google.firebase.auth;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * Declares only getEnrolledFactors; firebase-auth's MultiFactor also has enroll, unenroll and
 * getSession.
 */
public abstract class MultiFactor {
    @NonNull
    public abstract List<MultiFactorInfo> getEnrolledFactors();
}
