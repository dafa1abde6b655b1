package com.google.firebase.auth;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * An abstract representation of an OAuth credential.
 */
public abstract class OAuthCredential extends AuthCredential {

    /**
     * @return the access token from the provider auth flow.
     */
    @NonNull
    public abstract String getAccessToken();

    /**
     * @return the secret token from the provider auth flow.
     */
    @NonNull
    public abstract String getSecret();

    /**
     * @return the id token from the provider auth flow (if any).
     */
    @Nullable
    public abstract String getIdToken();
}
