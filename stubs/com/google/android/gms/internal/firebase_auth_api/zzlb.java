// Stands in for firebase-auth's zzlb, the unchecked wrapper of a JSON failure (firebase-auth is not served here).
package com.google.android.gms.internal.firebase_auth_api;

public final class zzlb extends RuntimeException {
    public zzlb(Throwable cause) {
        super(cause);
    }
}
