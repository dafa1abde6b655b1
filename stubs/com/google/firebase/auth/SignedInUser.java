// Stands in for the signed-in user firebase-auth keeps (firebase-auth is not served here). It is
// made from a credential: the uid is a name-based UUID of the credential's parcel, the provider id
// is the credential's provider, and name, photo, e-mail and phone are what the credential or later
// updates give (none for a Facebook credential). A provider sign-in's user has the uid it is given
// and the provider id as its name.
package com.google.firebase.auth;

import android.net.Uri;
import android.os.Parcel;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.internal.firebase_auth_api.zzwg;
import com.google.firebase.FirebaseApp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

final class SignedInUser extends FirebaseUser {
    private final FirebaseApp app;
    private final String uid;
    private final String providerId;
    String displayName;
    Uri photoUrl;
    String email;
    String phoneNumber;
    /**
     * The access token is a random UUID with a 3600-second lifetime, not a token issued by
     * Firebase Authentication.
     */
    private zzwg tokenResponse = new zzwg(null, UUID.randomUUID().toString(), 3600L, "Bearer");
    private List<? extends UserInfo> providerData = Collections.singletonList(this);
    private List<MultiFactorInfo> multiFactorInfo = new ArrayList<>();

    SignedInUser(FirebaseApp app, AuthCredential credential) {
        this.app = app;
        Parcel parcel = Parcel.obtain();
        credential.writeToParcel(parcel, 0);
        // nameUUIDFromBytes is deterministic, so signing in again with an equal credential gives
        // the same uid, whereas firebase-auth's uids come from the server.
        uid = UUID.nameUUIDFromBytes(parcel.marshall()).toString();
        parcel.recycle();
        providerId = credential.getProvider();
        if (credential instanceof PhoneAuthCredential) {
            phoneNumber = ((PhoneAuthCredential) credential).getPhoneNumber();
        }
    }

    SignedInUser(FirebaseApp app, String providerId, String uid) {
        this.app = app;
        this.uid = uid;
        this.providerId = providerId;
        displayName = providerId;
    }

    @NonNull
    @Override
    public String getUid() {
        return uid;
    }

    @NonNull
    @Override
    public String getProviderId() {
        return providerId;
    }

    @Nullable
    @Override
    public String getDisplayName() {
        return displayName;
    }

    @Nullable
    @Override
    public Uri getPhotoUrl() {
        return photoUrl;
    }

    @Nullable
    @Override
    public String getEmail() {
        return email;
    }

    @Nullable
    @Override
    public String getPhoneNumber() {
        return phoneNumber;
    }

    @Override
    public boolean isAnonymous() {
        return false;
    }

    @NonNull
    @Override
    public List<? extends UserInfo> getProviderData() {
        return providerData;
    }

    @NonNull
    @Override
    public MultiFactor getMultiFactor() {
        return new MultiFactor() {
            @NonNull
            @Override
            public List<MultiFactorInfo> getEnrolledFactors() {
                return multiFactorInfo;
            }
        };
    }

    @Nullable
    @Override
    public String getTenantId() {
        return null;
    }

    @NonNull
    @Override
    public FirebaseApp getFirebaseApp() {
        return app;
    }

    @NonNull
    @Override
    public zzwg getTokenResponse() {
        return tokenResponse;
    }

    @Override
    public void setTokenResponse(@NonNull zzwg tokenResponse) {
        this.tokenResponse = tokenResponse;
    }

    @NonNull
    @Override
    public String getAccessToken() {
        return tokenResponse.getAccessToken();
    }

    @NonNull
    @Override
    public String getTokenJson() {
        return tokenResponse.toJson();
    }

    @Nullable
    @Override
    public FirebaseUserMetadata getMetadata() {
        // Always null, whereas firebase-auth's users carry creation and last sign-in timestamps.
        return null;
    }

    @Nullable
    @Override
    public List<String> getLinkedProviderIds() {
        List<String> ids = new ArrayList<>();
        for (UserInfo info : providerData) {
            ids.add(info.getProviderId());
        }
        return ids;
    }

    @NonNull
    @Override
    public FirebaseUser setProviderData(@NonNull List<? extends UserInfo> providerData) {
        this.providerData = providerData;
        return this;
    }

    @Override
    public FirebaseUser getUpdatedUser() {
        return this;
    }

    @Override
    public void setMultiFactorInfo(List<MultiFactorInfo> multiFactorInfo) {
        this.multiFactorInfo = multiFactorInfo;
    }

    @Override
    public void writeToParcel(@NonNull Parcel out, int flags) {
        out.writeString(uid);
        out.writeString(providerId);
        out.writeString(displayName);
        out.writeString(photoUrl == null ? null : photoUrl.toString());
        out.writeString(email);
        out.writeString(phoneNumber);
    }
}
