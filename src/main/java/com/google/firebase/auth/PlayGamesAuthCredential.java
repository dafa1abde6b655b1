package com.google.firebase.auth;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import be.c0_2;

import bb.a_2;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;
import com.google.android.gms.internal.firebase_auth_api.zzxg;

import za.r_2;

/**
 * A concrete implementation of {@link AuthCredential} which can be used to sign-in with a
 * Play Games server auth code.
 */
@SafeParcelable.Class(creator = "PlayGamesAuthCredentialCreator")
public class PlayGamesAuthCredential extends AuthCredential {

    /**
     * The provider that this credential is associated with.
     */
    private static final String PROVIDER_ID = "playgames.google.com";

    /**
     * T3 and U3 both return "playgames.google.com". createRequest takes the provider id from T3.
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
     * Parcelable constructor.
     */
    @Constructor
    public PlayGamesAuthCredential(@NonNull @Param(id = 1) String serverAuthCode) {
        // serverAuthCode is final, so this assignment, after r_2.g, is the only value it ever
        // holds.
        this.serverAuthCode = r_2.g(serverAuthCode);
    }

    /**
     * Clones the AuthCredential.
     */
    @Override
    public final AuthCredential V3() {
        // The copy shares the same immutable code string as this instance.
        return new PlayGamesAuthCredential(serverAuthCode);
    }

    /**
     * Builds the assertion request for the given credential.
     */
    public static zzxg createRequest(
            @NonNull PlayGamesAuthCredential credential, @Nullable String tenantId) {

        r_2.k(credential);
        // The server auth code goes in the sixth slot, where the GitHub request puts its token in
        // the second. Apart from the provider id and tenantId, all other slots are null.
        return new zzxg(
                null,
                null,
                credential.T3(),
                null,
                null,
                credential.serverAuthCode,
                tenantId,
                null,
                null);
    }

    /**
     * The server auth code for Play Games.
     */
    @NonNull
    @Field(id = 1, getter = "getServerAuthCode")
    public final String serverAuthCode;

    public static final Parcelable.Creator<PlayGamesAuthCredential> CREATOR =
            new c0_2();

    @Override
    public final void writeToParcel(Parcel out, int cmd) {
        int confidentialBlock = a_2.a(out);
        a_2.Y(out, 1, this.serverAuthCode, false);
        a_2.b(out, confidentialBlock);
    }
}
