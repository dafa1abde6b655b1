/*
 * Reads an Account out of an IAccountAccessor binder interface for callers such as the
 * GetServiceRequest parcel constructor. The remote call runs under this process's own identity,
 * and a null accessor or a RemoteException gives a null result.
 */
package com.google.android.gms.common.internal;

import android.accounts.Account;
import android.os.Binder;
import android.os.RemoteException;

import androidx.annotation.Nullable;
import androidx.annotation.RecentlyNonNull;
import androidx.annotation.RecentlyNullable;

import com.google.android.gms.common.annotation.KeepForSdk;

public class AccountAccessor extends IAccountAccessor.IAccountAccessorStub {

    @RecentlyNullable
    @KeepForSdk
    public static Account accountFromBinder(@RecentlyNonNull IAccountAccessor accountAccessor) {
        if (accountAccessor != null) {
            // clearCallingIdentity returns a token for the incoming caller's identity, and the
            // finally block hands it back, so that identity is restored whether getAccount returns
            // or throws.
            long clearCallingIdentity = Binder.clearCallingIdentity();
            try {
                return accountAccessor.getAccount();
            } catch (RemoteException e) {
                // Falls through to return null.
            } finally {
                Binder.restoreCallingIdentity(clearCallingIdentity);
            }
        }
        return null;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        throw new NoSuchMethodError();
    }

    @Override // com.google.android.gms.common.internal.IAccountAccessor
    @RecentlyNonNull
    public final Account getAccount() {
        throw new NoSuchMethodError();
    }
}
