// Stands in for firebase-auth's zzpp, the response parse failure (firebase-auth is not served here).
package com.google.android.gms.internal.firebase_auth_api;

public final class zzpp extends Exception {
    public zzpp(String message, Throwable cause) {
        super(message, cause);
    }
}
