// Stands in for firebase-auth's FederatedAuthProvider (firebase-auth is not served here).
package com.google.firebase.auth;

public abstract class FederatedAuthProvider {
}
