package com.google.firebase.auth;

import android.app.Activity;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import be.g_2;
import be.j_2;
import be.m_2;
import be.o0_2;
import be.r0_2;
import be.s0_2;
import be.t0_2;
import be.v_2;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.internal.firebase_auth_api.zzwg;

import java.util.List;

import kc.k_2;

import xd.d_2;

import za.r_2;

/**
 * A user's account in the Firebase Auth system.
 */
public abstract class FirebaseUser extends AbstractSafeParcelable implements v_2 {

    /**
     * Updates the email address of the Firebase user.
     */
    @NonNull
    public k_2<Void> updateEmail(@NonNull String email) {
        r_2.g(email);
        // Every operation resolves FirebaseAuth from this user's own app, not a default instance.
        // A user of a secondary app therefore acts against that app.
        return FirebaseAuth.getInstance(getFirebaseApp())
                .m0(
                        /* user= */ this,
                        email);
    }

    /**
     * Updates the phone number of the Firebase user.
     */
    @NonNull
    public k_2<Void> updatePhoneNumber(@NonNull PhoneAuthCredential credential) {
        return FirebaseAuth.getInstance(getFirebaseApp())
                .n0(
                        /* user= */ this,
                        credential);
    }

    /**
     * Updates the password of the Firebase user.
     */
    @NonNull
    public k_2<Void> updatePassword(@NonNull String newPassword) {
        r_2.g(newPassword);
        return FirebaseAuth.getInstance(getFirebaseApp())
                .o0(
                        /* user= */ this,
                        newPassword);
    }

    /**
     * Updates the user profile information.
     */
    @NonNull
    public k_2<Void> updateProfile(@NonNull UserProfileChangeRequest request) {
        r_2.k(request);
        return FirebaseAuth.getInstance(getFirebaseApp())
                .l0(
                        /* user= */ this,
                        request);
    }

    /**
     * Requests verification of the user's email, after fetching the current ID token.
     */
    @NonNull
    public k_2<Void> sendEmailVerification() {
        // The request is chained with p onto the token task from d0. Nothing is sent until that
        // task completes. forceRefresh is false, so an unexpired token can be reused without a
        // refresh.
        return FirebaseAuth.getInstance(getFirebaseApp())
                .d0(
                        /* firebaseUser= */ this,
                        /* forceRefresh= */ false)
                .p(new r0_2(this));
    }

    /**
     * Requests verification of the user's email with an {@link ActionCodeSettings} object.
     */
    @NonNull
    public k_2<Void> sendEmailVerificationWithSettings(
            @NonNull ActionCodeSettings actionCodeSettings) {
        // This uses the same token step as sendEmailVerification. The settings travel into s0_2
        // with this user.
        return FirebaseAuth.getInstance(getFirebaseApp())
                .d0(
                        /* firebaseUser= */ this,
                        /* forceRefresh= */ false)
                .p(new s0_2(this, actionCodeSettings));
    }

    /**
     * Requests verification of the user's email with a continuation url.
     *
     * @param continueUrl the continuation url
     */
    public @NonNull k_2<Void> sendEmailVerificationWithUrl(@NonNull String continueUrl) {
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
    public @NonNull k_2<Void> sendEmailVerificationWithUrlAndSettings(@NonNull String continueUrl,
                                                                      @Nullable ActionCodeSettings actionCodeSettings) {
        // This uses the same token step as above. continueUrl and the possibly null settings are
        // both handed to t0_2.
        return FirebaseAuth.getInstance(getFirebaseApp())
                .d0(
                        /* firebaseUser= */ this,
                        /* forceRefresh= */ false)
                .p(new t0_2(this, continueUrl, actionCodeSettings));
    }

    @Override
    @Nullable
    public abstract String B3();

    @Override
    @NonNull
    public abstract String F();

    @Override
    @Nullable
    public abstract String O0();

    /**
     * Returns whether the user is a Firebase anonymous user.
     */
    public abstract boolean isAnonymous();

    @Override
    @NonNull
    public abstract String c();

    @Override
    @Nullable
    public abstract Uri f2();

    @Override
    @Nullable
    public abstract String j0();

    /**
     * Returns the user's provider data.
     */
    @NonNull
    public abstract List<? extends v_2> getProviderData();

    /**
     * Returns the multi-factor data of this user.
     */
    @NonNull
    public abstract m_2 getMultiFactor();

    /**
     * Returns the tenant id of this user, if any.
     */
    @Nullable
    public abstract String getTenantId();

    /**
     * Returns the Firebase app.
     */
    @NonNull
    public abstract d_2 getFirebaseApp();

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
    abstract public FirebaseUser setProviderData(@NonNull List<? extends v_2> providerData);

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
    public k_2<Void> delete() {
        return FirebaseAuth.getInstance(getFirebaseApp())
                .u0(/* user= */ this);
    }

    /**
     * Refreshes the current user.
     */
    @NonNull
    public k_2<Void> reload() {
        // auth is held in a local because it is both the receiver and the argument to o0_2, so
        // both use the same instance.
        final FirebaseAuth auth = FirebaseAuth.getInstance(getFirebaseApp());
        return auth.i0(/* user= */ this, new o0_2(auth));
    }

    /**
     * Gets the user's ID token.
     *
     * @param forceRefresh force refresh regardless of token expiration.
     */
    @NonNull
    public k_2<j_2> getIdToken(boolean forceRefresh) {
        // d0 is the same token step the email-verification methods use. With forceRefresh true a
        // new token is requested even if the current one has not expired.
        return FirebaseAuth.getInstance(getFirebaseApp())
                .d0(/* firebaseUser= */ this, forceRefresh);
    }

    /**
     * Links the given credential with this user.
     */
    @NonNull
    public k_2<AuthResult> linkWithCredential(@NonNull AuthCredential credential) {
        r_2.k(credential);
        return FirebaseAuth.getInstance(getFirebaseApp())
                .j0(
                        /* user= */ this,
                        credential);
    }

    /**
     * Reauthenticates this user with the given credential.
     */
    @NonNull
    public k_2<AuthResult> reauthenticate(@NonNull AuthCredential credential) {
        r_2.k(credential);
        return FirebaseAuth.getInstance(getFirebaseApp())
                .f0(/* user= */ this, credential);
    }

    /**
     * Unlinks the given credential from this user.
     */
    @NonNull
    public k_2<Void> unlink(@NonNull AuthCredential credential) {
        r_2.k(credential);
        return FirebaseAuth.getInstance(getFirebaseApp())
                .e0(/* user= */ this, credential);
    }

    /**
     * Starts a flow to link this user with a federated provider.
     *
     * @param activity the parent {@link Activity} for the sign in flow.
     * @param provider the provider object specifying all parameters.
     */
    @NonNull
    public k_2<AuthResult> startActivityForLinkWithProvider(
            @NonNull Activity activity, @NonNull g_2 provider) {

        // activity and provider each go through r_2.k before the FirebaseAuth lookup. This user is
        // passed last to s0.
        r_2.k(activity);
        r_2.k(provider);
        FirebaseAuth firebaseAuth = FirebaseAuth.getInstance(getFirebaseApp());
        return firebaseAuth.s0(activity, provider, this);
    }

    /**
     * Starts a flow to reauthenticate this user with a federated provider.
     *
     * @param activity the parent {@link Activity} for the sign in flow.
     * @param provider the provider object specifying all parameters.
     */
    @NonNull
    public k_2<AuthResult> startActivityForReauthenticateWithProvider(
            @NonNull Activity activity, @NonNull g_2 provider) {

        r_2.k(activity);
        r_2.k(provider);
        FirebaseAuth firebaseAuth = FirebaseAuth.getInstance(getFirebaseApp());

        // This mirrors the link flow but goes through t0; the argument order is the same.
        return firebaseAuth.t0(activity, provider, this);
    }

    /**
     * Links this user using the given email value.
     */
    @NonNull
    public k_2<AuthResult> linkWithEmailLink(@NonNull String email) {
        // The email goes through r_2.g, as in updateEmail, before this user and the email are
        // passed to k0.
        r_2.g(email);
        return FirebaseAuth.getInstance(getFirebaseApp()).k0(this, email);
    }
}
