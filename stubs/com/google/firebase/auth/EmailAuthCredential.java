// Stands in for firebase-auth's EmailAuthCredential (firebase-auth is not served here).
package com.google.firebase.auth;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class EmailAuthCredential extends AuthCredential {
    public static final Parcelable.Creator<EmailAuthCredential> CREATOR = new Parcelable.Creator<EmailAuthCredential>() {
        @Override
        public EmailAuthCredential createFromParcel(Parcel in) {
            return new EmailAuthCredential(in.readString(), in.readString());
        }

        @Override
        public EmailAuthCredential[] newArray(int size) {
            return new EmailAuthCredential[size];
        }
    };

    private final String email;
    @Nullable
    private final String password;

    EmailAuthCredential(@NonNull String email, @Nullable String password) {
        this.email = email;
        this.password = password;
    }

    @NonNull
    @Override
    public String getProvider() {
        return "password";
    }

    @NonNull
    @Override
    public String getSignInMethod() {
        // Always "password" here; the real class returns "emailLink" for a credential made from an
        // email link rather than a password.
        return "password";
    }

    @Override
    public AuthCredential zza() {
        return new EmailAuthCredential(email, password);
    }

    @Override
    public void writeToParcel(@NonNull Parcel out, int flags) {
        out.writeString(email);
        out.writeString(password);
    }
}
