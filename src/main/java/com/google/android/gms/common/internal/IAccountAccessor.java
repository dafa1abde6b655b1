/*
 * Defines a binder interface with a single call that returns an Account, with a stub for the
 * serving side and a proxy for the calling side. asInterface returns the local object when the
 * binder lives in this process, and otherwise a proxy. The proxy's getAccount uses transaction
 * code 2, the one code the stub answers.
 */
package com.google.android.gms.common.internal;

import android.accounts.Account;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import androidx.annotation.RecentlyNonNull;

import com.google.android.gms.internal.common.zza;
import com.google.android.gms.internal.common.zzb;
import com.google.android.gms.internal.common.zzc;

public interface IAccountAccessor extends IInterface {

    public static abstract class IAccountAccessorStub extends zzb implements IAccountAccessor {

        public static final class IAccountAccessorProxy extends zza implements IAccountAccessor {
            public IAccountAccessorProxy(IBinder iBinder) {
                super(iBinder, "com.google.android.gms.common.internal.IAccountAccessor");
            }

            @Override // com.google.android.gms.common.internal.IAccountAccessor
            public final Account getAccount() throws RemoteException {
                Parcel reply = zzB(2, zza());
                Account account = zzc.zza(reply, Account.CREATOR);
                // The reply parcel is handed back for reuse, so the account has to be read from it
                // first.
                reply.recycle();
                return account;
            }
        }

        public IAccountAccessorStub() {
            super("com.google.android.gms.common.internal.IAccountAccessor");
        }

        @RecentlyNonNull
        public static IAccountAccessor asInterface(@RecentlyNonNull IBinder iBinder) {
            // A null binder gives a null interface rather than a proxy.
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.common.internal.IAccountAccessor");
            return queryLocalInterface instanceof IAccountAccessor ? (IAccountAccessor) queryLocalInterface : new IAccountAccessorProxy(iBinder);
        }

        // Transaction code 2 returns the account.
        @Override // com.google.android.gms.internal.common.zzb
        public final boolean zza(int code, @RecentlyNonNull Parcel data, @RecentlyNonNull Parcel reply, int flags) throws RemoteException {
            // Any other code returns false and is left unhandled here.
            if (code != 2) {
                return false;
            }
            Account account = getAccount();
            // The no-exception marker goes ahead of the account so the reply follows the usual
            // binder layout: status first, then the value.
            reply.writeNoException();
            zzc.zzd(reply, account);
            return true;
        }
    }

    @RecentlyNonNull
    Account getAccount() throws RemoteException;
}
