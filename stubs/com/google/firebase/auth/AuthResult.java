// Stands in for firebase-auth's AuthResult (firebase-auth is not served here).
package com.google.firebase.auth;

import androidx.annotation.Nullable;

/**
 * Declares only getUser; the real interface also has getAdditionalUserInfo and getCredential.
 */
public interface AuthResult {
    @Nullable
    FirebaseUser getUser();
}
