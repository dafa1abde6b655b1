// Stands in for firebase-auth's factory of response parse failures (its own name is obfuscated;
// firebase-auth is not served here).
package com.google.android.gms.internal.firebase_auth_api;

public final class ParseErrors {
    private ParseErrors() {
    }

    public static zzpp create(Exception e, String className, String json) {
        return new zzpp("Failed to parse " + className + " for string [" + json + "] with exception: " + e.getMessage(), e);
    }
}
