package com.google.firebase.auth;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Thrown on a collision with an existing user account.
 */
public final class FirebaseAuthUserCollisionException extends FirebaseAuthException {
    /**
     * All three fields start null and change only through the chained setters below. A getter
     * therefore reports unknown until its setter has run.
     */
    @Nullable private String email;
    @Nullable private AuthCredential updatedCredential;
    @Nullable private String extra;

    public FirebaseAuthUserCollisionException(@NonNull String errorCode, @NonNull String errorMessage) {
        super(errorCode, errorMessage);
    }

    /**
     * Returns the email address, or null if not known.
     */
    @Nullable
    public String getEmail() {
        return email;
    }

    /**
     * Returns the updated {@link AuthCredential}, or null if not known.
     */
    @Nullable
    public AuthCredential getUpdatedCredential() {
        return updatedCredential;
    }

    /**
     * Each setter returns this so it can be chained onto the constructor at the throw site. A
     * later call overwrites the earlier value, and null is accepted.
     */
    public final FirebaseAuthUserCollisionException setEmail(String email) {
        this.email = email;
        return this;
    }

    public final FirebaseAuthUserCollisionException setUpdatedCredential(AuthCredential updatedCredential) {
        this.updatedCredential = updatedCredential;
        return this;
    }

    public final FirebaseAuthUserCollisionException setExtra(String extra) {
        this.extra = extra;
        return this;
    }
}
