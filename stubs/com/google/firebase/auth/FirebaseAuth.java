// Stands in for firebase-auth's FirebaseAuth (firebase-auth is not served here): a local sign-in
// service. A credential sign-in makes a SignedInUser from the credential, a provider sign-in makes
// one for that provider at once (no browser flow, no network), and every task completes at once.
// getInstance() needs no FirebaseApp.
package com.google.firebase.auth;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.internal.IdTokenListener;
import com.google.firebase.auth.internal.InternalAuthProvider;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;
import com.google.firebase.internal.api.FirebaseNoSignedInUserException;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class FirebaseAuth implements InternalAuthProvider {
    private static final Map<FirebaseApp, FirebaseAuth> INSTANCES = new HashMap<>();

    @Nullable
    private final FirebaseApp app;
    @Nullable
    private FirebaseUser currentUser;
    // The local uid of each provider signed in with, kept so that a later sign-in is the same user.
    private final Map<String, String> providerUids = new HashMap<>();

    private FirebaseAuth(@Nullable FirebaseApp app) {
        this.app = app;
    }

    @NonNull
    public static FirebaseAuth getInstance() {
        return getInstance(null);
    }

    @NonNull
    public static synchronized FirebaseAuth getInstance(@Nullable FirebaseApp app) {
        FirebaseAuth auth = INSTANCES.get(app);
        if (auth == null) {
            auth = new FirebaseAuth(app);
            INSTANCES.put(app, auth);
        }
        return auth;
    }

    @Nullable
    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    @NonNull
    public Task<AuthResult> signInWithCredential(@NonNull AuthCredential credential) {
        FirebaseUser user = new SignedInUser(app, credential);
        currentUser = user;
        // Never fails here: any credential, even one the real service would reject, yields a
        // signed-in user at once.
        return Tasks.forResult(() -> user);
    }

    @NonNull
    public Task<AuthResult> startActivityForSignInWithProvider(@NonNull Activity activity, @NonNull FederatedAuthProvider provider) {
        String providerId = ((OAuthProvider) provider).getProviderId();
        FirebaseUser user = new SignedInUser(app, providerId, providerUids.computeIfAbsent(providerId, id -> UUID.randomUUID().toString()));
        currentUser = user;
        return Tasks.forResult(() -> user);
    }

    @Nullable
    public Task<AuthResult> getPendingAuthResult() {
        // Always null in this stub; the real method returns the task of a provider sign-in still
        // in progress, and null only when there is none.
        return null;
    }

    public void signOut() {
        // Only drops the in-memory user; the real signOut also clears the stored user and notifies
        // auth state and id token listeners.
        currentUser = null;
    }

    @NonNull
    @Override
    public Task<GetTokenResult> getAccessToken(boolean forceRefresh) {
        if (currentUser == null) {
            return Tasks.forException(new FirebaseNoSignedInUserException("Please sign in before trying to get a token."));
        }
        return getAccessToken(currentUser, forceRefresh);
    }

    @Nullable
    @Override
    public String getUid() {
        return currentUser == null ? null : currentUser.getUid();
    }

    // Tokens never change here, so listeners are never called.
    @Override
    public void addIdTokenListener(@NonNull IdTokenListener listener) {
    }

    @Override
    public void removeIdTokenListener(@NonNull IdTokenListener listener) {
    }

    // The operations FirebaseUser calls.
    Task<Void> updateEmail(FirebaseUser user, String email) {
        ((SignedInUser) user).email = email;
        return Tasks.forResult(null);
    }

    Task<Void> updatePhoneNumber(FirebaseUser user, PhoneAuthCredential credential) {
        ((SignedInUser) user).phoneNumber = credential.getPhoneNumber();
        return Tasks.forResult(null);
    }

    Task<Void> updatePassword(FirebaseUser user, String password) {
        // The password is ignored and the task always succeeds; the real update sends it to the
        // backend and can fail, for example when a recent login is needed.
        return Tasks.forResult(null);
    }

    Task<Void> updateProfile(FirebaseUser user, UserProfileChangeRequest request) {
        SignedInUser signedInUser = (SignedInUser) user;
        if (request.getDisplayName() != null) {
            signedInUser.displayName = request.getDisplayName();
        }
        if (request.getPhotoUri() != null) {
            signedInUser.photoUrl = request.getPhotoUri();
        }
        return Tasks.forResult(null);
    }

    Task<GetTokenResult> getAccessToken(FirebaseUser user, boolean forceRefresh) {
        return Tasks.forResult(new GetTokenResult(user.getAccessToken(), new HashMap<>()));
    }

    Task<Void> deleteUser(FirebaseUser user) {
        // Only forgets the user locally; the real delete removes the account from the backend and
        // can fail with a recent-login error.
        if (user == currentUser) {
            currentUser = null;
        }
        return Tasks.forResult(null);
    }

    Task<Void> reload(FirebaseUser user, ReloadCallback callback) {
        return Tasks.forResult(null);
    }

    Task<AuthResult> linkWithCredential(FirebaseUser user, AuthCredential credential) {
        return Tasks.forResult(() -> user);
    }

    Task<AuthResult> reauthenticate(FirebaseUser user, AuthCredential credential) {
        return Tasks.forResult(() -> user);
    }

    Task<Void> unlink(FirebaseUser user, AuthCredential credential) {
        return Tasks.forResult(null);
    }

    Task<AuthResult> startActivityForLinkWithProvider(Activity activity, FederatedAuthProvider provider, FirebaseUser user) {
        return Tasks.forResult(() -> user);
    }

    Task<AuthResult> startActivityForReauthenticateWithProvider(Activity activity, FederatedAuthProvider provider, FirebaseUser user) {
        return Tasks.forResult(() -> user);
    }

    Task<AuthResult> linkWithEmailLink(FirebaseUser user, String email) {
        ((SignedInUser) user).email = email;
        return Tasks.forResult(() -> user);
    }

    // Builds the FirebaseAuth of the app whose components FirebaseAuthRegistrar registers.
    static final class AuthComponentFactory implements ComponentFactory<FirebaseAuth> {
        static final AuthComponentFactory INSTANCE = new AuthComponentFactory();

        @Override
        public FirebaseAuth create(ComponentContainer container) {
            return getInstance(container.get(FirebaseApp.class));
        }
    }

    // What reload reports to; a local user has nothing newer to load.
    static final class ReloadCallback {
        ReloadCallback(FirebaseAuth auth) {
        }
    }

    // Runs once the user's token is in; there is no mail service here, so nothing is sent and only
    // a failed token step fails the task.
    static class EmailVerificationContinuation implements Continuation<GetTokenResult, Task<Void>> {
        EmailVerificationContinuation(FirebaseUser user) {
        }

        @Override
        public Task<Void> then(@NonNull Task<GetTokenResult> task) {
            return task.isSuccessful() ? Tasks.forResult(null) : Tasks.forException(task.getException());
        }
    }

    static final class EmailVerificationWithSettingsContinuation extends EmailVerificationContinuation {
        EmailVerificationWithSettingsContinuation(FirebaseUser user, ActionCodeSettings settings) {
            super(user);
        }
    }

    static final class EmailVerificationWithUrlContinuation extends EmailVerificationContinuation {
        EmailVerificationWithUrlContinuation(FirebaseUser user, String continueUrl, ActionCodeSettings settings) {
            super(user);
        }
    }
}
