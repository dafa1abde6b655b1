// Stands in for firebase-auth's interface of responses parsed from JSON (its own name is obfuscated;
// firebase-auth is not served here).
package com.google.android.gms.internal.firebase_auth_api;

public interface JsonResponse {
    JsonResponse parse(String json) throws zzpp;
}
