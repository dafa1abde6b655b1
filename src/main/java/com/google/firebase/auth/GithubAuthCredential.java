package com.google.firebase.auth;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import be.u0_2;

import bb.a_2;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;
import com.google.android.gms.internal.firebase_auth_api.zzxg;

import za.r_2;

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
     * T3 and U3 both return "github.com". createRequest reads the provider id through T3.
     */
    @Override
    @NonNull
    public String T3() {
        return PROVIDER_ID;
    }

    @Override
    @NonNull
    public String U3() {
        return PROVIDER_ID;
    }

    /**
     * Creates a credential from the given token.
     */
    @Constructor
    public GithubAuthCredential(@NonNull @Param(id = 1) String token) {
        this.token = r_2.g(token);
    }

    @Override
    public final AuthCredential V3() {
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

        r_2.k(githubAuthCredential);
        // Only the token, the provider id and tenantId are set; every other slot is null. tenantId
        // itself may be null.
        return new zzxg(
                null,
                githubAuthCredential.token,
                githubAuthCredential.T3(),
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

    public static final Parcelable.Creator<GithubAuthCredential> CREATOR = new u0_2();

    @Override
    public final void writeToParcel(Parcel out, int cmd) {
        int confidentialBlock = a_2.a(out);
        a_2.Y(out, 1, this.token, false);
        a_2.b(out, confidentialBlock);
    }
}
