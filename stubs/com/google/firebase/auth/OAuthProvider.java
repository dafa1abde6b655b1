// Stands in for firebase-auth's OAuthProvider (firebase-auth is not served here).
package com.google.firebase.auth;

import androidx.annotation.NonNull;

public class OAuthProvider extends FederatedAuthProvider {
    private final String providerId;

    private OAuthProvider(String providerId) {
        this.providerId = providerId;
    }

    @NonNull
    public static Builder newBuilder(@NonNull String providerId) {
        return new Builder(providerId);
    }

    @NonNull
    public String getProviderId() {
        return providerId;
    }

    /**
     * This builder takes no scopes or custom parameters, unlike firebase-auth's
     * OAuthProvider.Builder.
     */
    public static class Builder {
        private final String providerId;

        private Builder(String providerId) {
            this.providerId = providerId;
        }

        @NonNull
        public OAuthProvider build() {
            return new OAuthProvider(providerId);
        }
    }
}
