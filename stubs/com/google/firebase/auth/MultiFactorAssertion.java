// Stands in for firebase-auth's MultiFactorAssertion (firebase-auth is not served here).
package com.google.firebase.auth;

/**
 * Empty, unlike firebase-auth's MultiFactorAssertion, which declares getFactorId.
 */
public abstract class MultiFactorAssertion {
}
