package com.google.firebase.auth;

import android.app.Activity;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.firebase.auth.FederatedAuthProvider;
import com.google.firebase.auth.GetTokenResult;
import com.google.firebase.auth.MultiFactor;
import com.google.firebase.auth.FirebaseAuth.ReloadCallback;
import com.google.firebase.auth.FirebaseAuth.EmailVerificationContinuation;
import com.google.firebase.auth.FirebaseAuth.EmailVerificationWithSettingsContinuation;
import com.google.firebase.auth.FirebaseAuth.EmailVerificationWithUrlContinuation;
import com.google.firebase.auth.UserInfo;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.internal.firebase_auth_api.zzwg;

import java.util.List;

import com.google.android.gms.tasks.Task;

import com.google.firebase.FirebaseApp;

import com.google.android.gms.common.internal.Preconditions;

/**
 * A user's account in the Firebase Auth system.
 */
public abstract class FirebaseUser extends AbstractSafeParcelable implements UserInfo {

    /**
     * Updates the email address of the Firebase user.
     */
    @NonNull
    public Task<Void> updateEmail(@NonNull String email) {
        Preconditions.checkNotEmpty(email);
        // Every operation resolves FirebaseAuth from this user's own app, not a default instance.
        // A user of a secondary app therefore acts against that app.
        return FirebaseAuth.getInstance(getFirebaseApp())
                .updateEmail(
                        /* user= */ this,
                        email);
    }

    /**
     * Updates the phone number of the Firebase user.
     */
    @NonNull
    public Task<Void> updatePhoneNumber(@NonNull PhoneAuthCredential credential) {
        return FirebaseAuth.getInstance(getFirebaseApp())
                .updatePhoneNumber(
                        /* user= */ this,
                        credential);
    }

    /**
     * Updates the password of the Firebase user.
     */
    @NonNull
    public Task<Void> updatePassword(@NonNull String newPassword) {
        Preconditions.checkNotEmpty(newPassword);
        return FirebaseAuth.getInstance(getFirebaseApp())
                .updatePassword(
                        /* user= */ this,
                        newPassword);
    }

    /**
     * Updates the user profile information.
     */
    @NonNull
    public Task<Void> updateProfile(@NonNull UserProfileChangeRequest request) {
        Preconditions.checkNotNull(request);
        return FirebaseAuth.getInstance(getFirebaseApp())
                .updateProfile(
                        /* user= */ this,
                        request);
    }

    /**
     * Requests verification of the user's email, after fetching the current ID token.
     */
    @NonNull
    public Task<Void> sendEmailVerification() {
        // The request is chained with continueWithTask onto the token task from getAccessToken. Nothing is sent until that
        // task completes. forceRefresh is false, so an unexpired token can be reused without a
        // refresh.
        return FirebaseAuth.getInstance(getFirebaseApp())
                .getAccessToken(
                        /* firebaseUser= */ this,
                        /* forceRefresh= */ false)
                .continueWithTask(new EmailVerificationContinuation(this));
    }

    /**
     * Requests verification of the user's email with an {@link ActionCodeSettings} object.
     */
    @NonNull
    public Task<Void> sendEmailVerificationWithSettings(
            @NonNull ActionCodeSettings actionCodeSettings) {
        // This uses the same token step as sendEmailVerification. The settings travel into EmailVerificationWithSettingsContinuation
        // with this user.
        return FirebaseAuth.getInstance(getFirebaseApp())
                .getAccessToken(
                        /* firebaseUser= */ this,
                        /* forceRefresh= */ false)
                .continueWithTask(new EmailVerificationWithSettingsContinuation(this, actionCodeSettings));
    }

    /**
     * Requests verification of the user's email with a continuation url.
     *
     * @param continueUrl the continuation url
     */
    public @NonNull Task<Void> sendEmailVerificationWithUrl(@NonNull String continueUrl) {
        // Passes null settings so both URL variants share one path.
        return sendEmailVerificationWithUrlAndSettings(continueUrl, null);
    }

    /**
     * Requests verification of the user's email with a continuation url and optional
     * {@link ActionCodeSettings} object.
     *
     * @param continueUrl the continuation url
     * @param actionCodeSettings The {@link ActionCodeSettings}, may be null
     */
    public @NonNull Task<Void> sendEmailVerificationWithUrlAndSettings(@NonNull String continueUrl,
                                                                      @Nullable ActionCodeSettings actionCodeSettings) {
        // This uses the same token step as above. continueUrl and the possibly null settings are
        // both handed to EmailVerificationWithUrlContinuation.
        return FirebaseAuth.getInstance(getFirebaseApp())
                .getAccessToken(
                        /* firebaseUser= */ this,
                        /* forceRefresh= */ false)
                .continueWithTask(new EmailVerificationWithUrlContinuation(this, continueUrl, actionCodeSettings));
    }

    @Override
    @Nullable
    public abstract String getEmail();

    @Override
    @NonNull
    public abstract String getProviderId();

    @Override
    @Nullable
    public abstract String getDisplayName();

    /**
     * Returns whether the user is a Firebase anonymous user.
     */
    public abstract boolean isAnonymous();

    @Override
    @NonNull
    public abstract String getUid();

    @Override
    @Nullable
    public abstract Uri getPhotoUrl();

    @Override
    @Nullable
    public abstract String getPhoneNumber();

    /**
     * Returns the user's provider data.
     */
    @NonNull
    public abstract List<? extends UserInfo> getProviderData();

    /**
     * Returns the multi-factor data of this user.
     */
    @NonNull
    public abstract MultiFactor getMultiFactor();

    /**
     * Returns the tenant id of this user, if any.
     */
    @Nullable
    public abstract String getTenantId();

    /**
     * Returns the Firebase app.
     */
    @NonNull
    public abstract FirebaseApp getFirebaseApp();

    /**
     * Returns the stored token response.
     */
    @NonNull
    public abstract zzwg getTokenResponse();


    /**
     * Sets the stored token response.
     */
    public abstract void setTokenResponse(@NonNull zzwg tokenResponse);

    /**
     * Returns the access token of this user.
     */
    @NonNull
    public abstract String getAccessToken();

    /**
     * Returns the token response of this user as JSON.
     */
    @NonNull
    public abstract String getTokenJson();

    /**
     * Returns the metadata associated with this user.
     */
    @Nullable
    public abstract FirebaseUserMetadata getMetadata();

    /**
     * Returns the provider ids linked to this user.
     */
    @Nullable
    public abstract List<String> getLinkedProviderIds();

    /**
     * Sets a new list of provider data.
     */
    @NonNull
    abstract public FirebaseUser setProviderData(@NonNull List<? extends UserInfo> providerData);

    /**
     * Returns the updated user.
     */
    public abstract FirebaseUser getUpdatedUser();

    /**
     * Sets the enrolled second factors of this user.
     */
    public abstract void setMultiFactorInfo(List<MultiFactorInfo> multiFactorInfo);

    /**
     * Deletes the current Firebase user.
     */
    @NonNull
    public Task<Void> delete() {
        return FirebaseAuth.getInstance(getFirebaseApp())
                .deleteUser(/* user= */ this);
    }

    /**
     * Refreshes the current user.
     */
    @NonNull
    public Task<Void> reload() {
        // auth is held in a local because it is both the receiver and the argument to ReloadCallback, so
        // both use the same instance.
        final FirebaseAuth auth = FirebaseAuth.getInstance(getFirebaseApp());
        return auth.reload(/* user= */ this, new ReloadCallback(auth));
    }

    /**
     * Gets the user's ID token.
     *
     * @param forceRefresh force refresh regardless of token expiration.
     */
    @NonNull
    public Task<GetTokenResult> getIdToken(boolean forceRefresh) {
        // getAccessToken is the same token step the email-verification methods use. With forceRefresh true a
        // new token is requested even if the current one has not expired.
        return FirebaseAuth.getInstance(getFirebaseApp())
                .getAccessToken(/* firebaseUser= */ this, forceRefresh);
    }

    /**
     * Links the given credential with this user.
     */
    @NonNull
    public Task<AuthResult> linkWithCredential(@NonNull AuthCredential credential) {
        Preconditions.checkNotNull(credential);
        return FirebaseAuth.getInstance(getFirebaseApp())
                .linkWithCredential(
                        /* user= */ this,
                        credential);
    }

    /**
     * Reauthenticates this user with the given credential.
     */
    @NonNull
    public Task<AuthResult> reauthenticate(@NonNull AuthCredential credential) {
        Preconditions.checkNotNull(credential);
        return FirebaseAuth.getInstance(getFirebaseApp())
                .reauthenticate(/* user= */ this, credential);
    }

    /**
     * Unlinks the given credential from this user.
     */
    @NonNull
    public Task<Void> unlink(@NonNull AuthCredential credential) {
        Preconditions.checkNotNull(credential);
        return FirebaseAuth.getInstance(getFirebaseApp())
                .unlink(/* user= */ this, credential);
    }

    /**
     * Starts a flow to link this user with a federated provider.
     *
     * @param activity the parent {@link Activity} for the sign in flow.
     * @param provider the provider object specifying all parameters.
     */
    @NonNull
    public Task<AuthResult> startActivityForLinkWithProvider(
            @NonNull Activity activity, @NonNull FederatedAuthProvider provider) {

        // activity and provider each go through Preconditions.checkNotNull before the FirebaseAuth lookup. This user is
        // passed last to startActivityForLinkWithProvider.
        Preconditions.checkNotNull(activity);
        Preconditions.checkNotNull(provider);
        FirebaseAuth firebaseAuth = FirebaseAuth.getInstance(getFirebaseApp());
        return firebaseAuth.startActivityForLinkWithProvider(activity, provider, this);
    }

    /**
     * Starts a flow to reauthenticate this user with a federated provider.
     *
     * @param activity the parent {@link Activity} for the sign in flow.
     * @param provider the provider object specifying all parameters.
     */
    @NonNull
    public Task<AuthResult> startActivityForReauthenticateWithProvider(
            @NonNull Activity activity, @NonNull FederatedAuthProvider provider) {

        Preconditions.checkNotNull(activity);
        Preconditions.checkNotNull(provider);
        FirebaseAuth firebaseAuth = FirebaseAuth.getInstance(getFirebaseApp());

        // This mirrors the link flow but goes through startActivityForReauthenticateWithProvider; the argument order is the same.
        return firebaseAuth.startActivityForReauthenticateWithProvider(activity, provider, this);
    }

    /**
     * Links this user using the given email value.
     */
    @NonNull
    public Task<AuthResult> linkWithEmailLink(@NonNull String email) {
        // The email goes through Preconditions.checkNotEmpty, as in updateEmail, before this user and the email are
        // passed to linkWithEmailLink.
        Preconditions.checkNotEmpty(email);
        return FirebaseAuth.getInstance(getFirebaseApp()).linkWithEmailLink(this, email);
    }
}
