/*
 * Carries an Account, a session id and an optional sign-in account hint as a safe parcel, with a
 * version in field 1. The three-argument constructor stamps version 2 and delegates to the
 * annotated constructor. The creator also uses that constructor to rebuild a parcel with whatever
 * version it was written with.
 */
package com.google.android.gms.common.internal;

import android.accounts.Account;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.common.internal.ResolveAccountRequestCreator;

@SafeParcelable.Class(creator = "ResolveAccountRequestCreator")
public final class ResolveAccountRequest extends AbstractSafeParcelable {
    public static final Parcelable.Creator<ResolveAccountRequest> CREATOR = new ResolveAccountRequestCreator();

    @SafeParcelable.Field(getter = "getAccount", id = 2)
    public final Account account;

    @SafeParcelable.Field(getter = "getSessionId", id = 3)
    public final int sessionId;

    /**
     * May be null, and writeToParcel then leaves field 4 out because of the false argument.
     */
    @Nullable
    @SafeParcelable.Field(getter = "getSignInAccountHint", id = 4)
    public final GoogleSignInAccount signInAccountHint;

    @SafeParcelable.VersionField(id = 1)
    public final int version;

    public ResolveAccountRequest(Account account, int sessionId, @Nullable GoogleSignInAccount signInAccountHint) {
        // For example, new ResolveAccountRequest(account, 7, null) yields version 2, session 7 and
        // no hint.
        this(2, account, sessionId, signInAccountHint);
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int flags) {
        // Fields go out in id order 1 to 4, version first, between the header calls that record
        // the object's size.
        int beginObjectHeader = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeInt(parcel, 1, this.version);
        SafeParcelWriter.writeParcelable(parcel, 2, this.account, flags, false);
        SafeParcelWriter.writeInt(parcel, 3, this.sessionId);
        SafeParcelWriter.writeParcelable(parcel, 4, this.signInAccountHint, flags, false);
        SafeParcelWriter.finishObjectHeader(parcel, beginObjectHeader);
    }

    @SafeParcelable.Constructor
    public ResolveAccountRequest(@SafeParcelable.Param(id = 1) int version, @SafeParcelable.Param(id = 2) Account account, @SafeParcelable.Param(id = 3) int sessionId, @Nullable @SafeParcelable.Param(id = 4) GoogleSignInAccount signInAccountHint) {
        this.version = version;
        this.account = account;
        this.sessionId = sessionId;
        this.signInAccountHint = signInAccountHint;
    }
}
