package com.google.firebase.auth;

import androidx.annotation.NonNull;

import com.google.firebase.auth.MultiFactorAssertion;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

import java.util.List;

import com.google.android.gms.tasks.Task;

/**
 * An abstract class representing an information needed to resolve multi factor sign in flow.
 */
public abstract class MultiFactorResolver extends AbstractSafeParcelable {

    /**
     * Returns the list of {@link MultiFactorInfo} hints for the second factor.
     *
     * @return the MultiFactor hints
     */
    @NonNull
    public abstract List<MultiFactorInfo> getHints();

    /**
     * The Task that resolves the sign in of the second factor.
     *
     * @param assertion the second factor assertion
     * @return Task
     */
    @NonNull
    public abstract Task<AuthResult> resolveSignIn(@NonNull MultiFactorAssertion assertion);

    /** The firebase auth used for the sign in. */
    @NonNull
    public abstract FirebaseAuth getFirebaseAuth();

    /** The session associated with the sign in. */
    @NonNull
    public abstract MultiFactorSession getSession();
}
