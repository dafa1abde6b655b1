/*
 * Holds the inputs of a phone sign-in credential and carries them across Parcel boundaries. The
 * constructor accepts only four combinations of fields, and fromSmsCode and fromTemporaryProof
 * each build one of them with autoCreate on. clone copies every field through that constructor, so
 * the check runs again, and zza returns that copy. writeToParcel writes the seven fields under ids
 * 1 to 7, the ids that the @Field and @Param annotations declare.
 */
package com.google.firebase.auth;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.firebase.auth.PhoneAuthCredentialCreator;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

import com.google.android.gms.common.internal.Preconditions;

/**
 * A {@link AuthCredential} for phone number sign in.
 */
@SafeParcelable.Class(
        creator = "PhoneAuthCredentialCreator")
public class PhoneAuthCredential extends AuthCredential implements Cloneable {

    /**
     * The provider that this credential is associated with.
     */
    private static final String PROVIDER_ID = "phone";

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
     * Clones the AuthCredential.
     */
    @Override
    public final AuthCredential zza() {
        // Returns a new instance rather than this, so changing the public fields of the copy
        // leaves this credential as it was.
        return clone();
    }
    /**
     * Clones the PhoneAuthCredential.
     */
    @Override
    public final PhoneAuthCredential clone() {
        // The SMS code is read through getSmsCode, as in writeToParcel, while the other fields are
        // read directly.
        return new PhoneAuthCredential(
                this.sessionInfo,
                getSmsCode(),
                this.hasVerificationProof,
                this.phoneNumber,
                this.autoCreate,
                this.temporaryProof,
                this.mfaEnrollmentId);
    }

    @SafeParcelable.Field(id = 1, getter = "getSessionInfo")
    public String sessionInfo;
    @SafeParcelable.Field(id = 2, getter = "getSmsCode")
    public String smsCode;
    @SafeParcelable.Field(id = 3, getter = "getHasVerificationProof")
    public boolean hasVerificationProof;
    @SafeParcelable.Field(id = 4, getter = "getPhoneNumber")
    public String phoneNumber;
    @SafeParcelable.Field(id = 5, getter = "getAutoCreate")
    public boolean autoCreate;
    @SafeParcelable.Field(id = 6, getter = "getTemporaryProof")
    public String temporaryProof;
    @SafeParcelable.Field(id = 7, getter = "getMfaEnrollmentId")
    @Nullable
    public String mfaEnrollmentId;

    @Constructor
    public PhoneAuthCredential(
            @Nullable @Param(id = 1) String sessionInfo,
            @Nullable @Param(id = 2) String smsCode,
            @Param(id = 3) boolean hasVerificationProof,
            @Nullable @Param(id = 4) String phoneNumber,
            @Param(id = 5) boolean autoCreate,
            @Nullable @Param(id = 6) String temporaryProof,
            @Nullable @Param(id = 7) String mfaEnrollmentId) {
        // TextUtils.isEmpty treats null and "" alike. The accepted cases are a verification proof
        // with exactly one of phone number or enrollment id, a session info with an SMS code, or a
        // phone number with a temporary proof. A proof flag with both phone number and enrollment
        // id set passes only through the last two cases. For example, sessionInfo "s" with smsCode
        // "123" passes the third case, while an empty smsCode with no other fields fails all four
        // and checkArgument throws IllegalArgumentException.
        Preconditions.checkArgument(
                (hasVerificationProof && !TextUtils.isEmpty(phoneNumber) && TextUtils.isEmpty(mfaEnrollmentId))
                        || (hasVerificationProof && TextUtils.isEmpty(phoneNumber) && !TextUtils.isEmpty(mfaEnrollmentId))
                        || (!TextUtils.isEmpty(sessionInfo) && !TextUtils.isEmpty(smsCode))
                        || (!TextUtils.isEmpty(phoneNumber) && !TextUtils.isEmpty(temporaryProof)),
                "Cannot create PhoneAuthCredential without either verificationProof,"
                        + " sessionInfo, temporary proof, or enrollment ID.");

        this.sessionInfo = sessionInfo;
        this.smsCode = smsCode;
        this.hasVerificationProof = hasVerificationProof;
        this.phoneNumber = phoneNumber;
        this.autoCreate = autoCreate;
        this.temporaryProof = temporaryProof;
        this.mfaEnrollmentId = mfaEnrollmentId;
    }

    /**
     * Creates a credential from a session info and an SMS code.
     */
    public static PhoneAuthCredential fromSmsCode(String sessionInfo, String smsCode) {
        // Only the session-info and SMS-code case can pass here, so both must be non-empty or the
        // constructor throws.
        return new PhoneAuthCredential(
                sessionInfo, smsCode, /* hasVerificationProof= */ false, /* phoneNumber= */ null, /* autoCreate= */ true, /* temporaryProof= */ null, /* mfaEnrollmentId= */ null);
    }

    /**
     * Creates a credential from a phone number and a temporary proof.
     */
    public static PhoneAuthCredential fromTemporaryProof(
            @NonNull String phoneNumber, @NonNull String temporaryProof) {
        // Passes through the phone-number and temporary-proof case, so both arguments must be
        // non-empty.
        return new PhoneAuthCredential(
                /* sessionInfo= */ null,
                /* smsCode= */ null,
                /* hasVerificationProof= */ false,
                phoneNumber,
                /* autoCreate= */ true,
                temporaryProof,
                /* mfaEnrollmentId= */ null);
    }

    /**
     * Gets the SMS code sent to the mobile device.
     */
    @Nullable
    public String getSmsCode() {
        return this.smsCode;
    }

    @Nullable
    public final String getSessionInfo() {
        return this.sessionInfo;
    }

    @Nullable
    public final String getPhoneNumber() {
        return this.phoneNumber;
    }

    /**
     * Turns auto creation off; the argument is not used.
     */
    public final PhoneAuthCredential disableAutoCreate(boolean autoCreationEnabled) {
        // Any argument, true or false, sets autoCreate to false, and no method in this class turns
        // it back on. Returns this so calls can chain.
        this.autoCreate = false;
        return this;
    }

    public final boolean isAutoCreate() {

        return this.autoCreate;
    }

    @Nullable
    public final String getTemporaryProof() {
        return temporaryProof;
    }

    public static final Parcelable.Creator<PhoneAuthCredential> CREATOR =
            new PhoneAuthCredentialCreator();

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        int beginObjectHeader = SafeParcelWriter.beginObjectHeader(out);
        // With the last argument false, a null string is left out of the Parcel rather than
        // written, and it reads back as null.
        SafeParcelWriter.writeString(out, 1, this.sessionInfo, false);
        SafeParcelWriter.writeString(out, 2, this.getSmsCode(), false);
        SafeParcelWriter.writeBoolean(out, 3, this.hasVerificationProof);
        SafeParcelWriter.writeString(out, 4, this.phoneNumber, false);
        SafeParcelWriter.writeBoolean(out, 5, this.autoCreate);
        SafeParcelWriter.writeString(out, 6, this.temporaryProof, false);
        SafeParcelWriter.writeString(out, 7, this.mfaEnrollmentId, false);

        // Closes the header opened at the start by recording the size written, so it must follow
        // every field write.
        SafeParcelWriter.finishObjectHeader(out, beginObjectHeader);
    }
}
