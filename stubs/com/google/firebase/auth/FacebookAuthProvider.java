// Stands in for firebase-auth's FacebookAuthProvider (firebase-auth is not served here).
package com.google.firebase.auth;

import androidx.annotation.NonNull;

public class FacebookAuthProvider {
    public static final String PROVIDER_ID = "facebook.com";

    private FacebookAuthProvider() {
    }

    @NonNull
    public static AuthCredential getCredential(@NonNull String accessToken) {
        return new FacebookAuthCredential(accessToken);
    }
}
