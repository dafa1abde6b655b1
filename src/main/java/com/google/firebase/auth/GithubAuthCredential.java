package com.google.firebase.auth;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.firebase.auth.GithubAuthCredentialCreator;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;
import com.google.android.gms.internal.firebase_auth_api.zzxg;

import com.google.android.gms.common.internal.Preconditions;

/**
 * A {@link AuthCredential} for Github accounts.
 */
@SafeParcelable.Class(creator = "GithubAuthCredentialCreator")
public class GithubAuthCredential extends AuthCredential {

    /**
     * The provider that this credential is associated with.
     */
    private static final String PROVIDER_ID = "github.com";

    /**
     * getProvider and getSignInMethod both return "github.com". createRequest reads the provider id through getProvider.
     */
    @Override
    @NonNull
    public String getProvider() {
        return PROVIDER_ID;
    }

    @Override
    @NonNull
    public String getSignInMethod() {
        return PROVIDER_ID;
    }

    /**
     * Creates a credential from the given token.
     */
    @Constructor
    public GithubAuthCredential(@NonNull @Param(id = 1) String token) {
        this.token = Preconditions.checkNotEmpty(token);
    }

    @Override
    public final AuthCredential zza() {
        // The copy shares the same token string. Strings are immutable, so the two instances
        // cannot diverge through it.
        return new GithubAuthCredential(this.token);
    }

    /**
     * Builds the assertion request for the given credential.
     */
    public static zzxg createRequest(
            @NonNull GithubAuthCredential githubAuthCredential,
            @Nullable String tenantId) {

        Preconditions.checkNotNull(githubAuthCredential);
        // Only the token, the provider id and tenantId are set; every other slot is null. tenantId
        // itself may be null.
        return new zzxg(
                null,
                githubAuthCredential.token,
                githubAuthCredential.getProvider(),
                null,
                null,
                null,
                tenantId, null,
                null);
    }

    /**
     * The token value representing a successfully authenticated Github user.
     */
    @Field(id = 1, getter = "getToken")
    public String token;

    public static final Parcelable.Creator<GithubAuthCredential> CREATOR = new GithubAuthCredentialCreator();

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        int beginObjectHeader = SafeParcelWriter.beginObjectHeader(out);
        SafeParcelWriter.writeString(out, 1, this.token, false);
        SafeParcelWriter.finishObjectHeader(out, beginObjectHeader);
    }
}
