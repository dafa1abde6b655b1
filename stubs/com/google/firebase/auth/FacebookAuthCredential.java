// Stands in for firebase-auth's FacebookAuthCredential (firebase-auth is not served here).
package com.google.firebase.auth;

import android.os.Parcel;

import androidx.annotation.NonNull;

import com.google.android.gms.common.internal.Preconditions;

/**
 * No CREATOR here, unlike the real class, so a parcel cannot rebuild one.
 */
public class FacebookAuthCredential extends AuthCredential {
    private final String accessToken;

    FacebookAuthCredential(@NonNull String accessToken) {
        this.accessToken = Preconditions.checkNotEmpty(accessToken);
    }

    @NonNull
    @Override
    public String getProvider() {
        return FacebookAuthProvider.PROVIDER_ID;
    }

    @NonNull
    @Override
    public String getSignInMethod() {
        return FacebookAuthProvider.PROVIDER_ID;
    }

    @Override
    public AuthCredential zza() {
        return new FacebookAuthCredential(accessToken);
    }

    @Override
    public void writeToParcel(@NonNull Parcel out, int flags) {
        out.writeString(accessToken);
    }
}
