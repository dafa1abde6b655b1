package com.google.firebase.auth;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.firebase.auth.PlayGamesAuthCredentialCreator;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;
import com.google.android.gms.internal.firebase_auth_api.zzxg;

import com.google.android.gms.common.internal.Preconditions;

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
     * getProvider and getSignInMethod both return "playgames.google.com". createRequest takes the provider id from getProvider.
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
     * Parcelable constructor.
     */
    @Constructor
    public PlayGamesAuthCredential(@NonNull @Param(id = 1) String serverAuthCode) {
        // serverAuthCode is final, so this assignment, after Preconditions.checkNotEmpty, is the only value it ever
        // holds.
        this.serverAuthCode = Preconditions.checkNotEmpty(serverAuthCode);
    }

    /**
     * Clones the AuthCredential.
     */
    @Override
    public final AuthCredential zza() {
        // The copy shares the same immutable code string as this instance.
        return new PlayGamesAuthCredential(serverAuthCode);
    }

    /**
     * Builds the assertion request for the given credential.
     */
    public static zzxg createRequest(
            @NonNull PlayGamesAuthCredential credential, @Nullable String tenantId) {

        Preconditions.checkNotNull(credential);
        // The server auth code goes in the sixth slot, where the GitHub request puts its token in
        // the second. Apart from the provider id and tenantId, all other slots are null.
        return new zzxg(
                null,
                null,
                credential.getProvider(),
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
            new PlayGamesAuthCredentialCreator();

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        int beginObjectHeader = SafeParcelWriter.beginObjectHeader(out);
        SafeParcelWriter.writeString(out, 1, this.serverAuthCode, false);
        SafeParcelWriter.finishObjectHeader(out, beginObjectHeader);
    }
}
