/*
 * Carries one IBinder across a Parcel: writeToParcel writes it as a strong binder and the Parcel
 * constructor reads it back with readStrongBinder. Both sides must keep this single-field layout
 * in the same order.
 */
package com.google.android.gms.common.internal;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.RecentlyNonNull;

import com.google.android.gms.common.annotation.KeepForSdk;
import com.google.android.gms.common.annotation.KeepName;

import com.google.android.gms.common.internal.BinderWrapperCreator;

@KeepForSdk
@KeepName
public final class BinderWrapper implements Parcelable {

    @RecentlyNonNull
    public static final Parcelable.Creator<BinderWrapper> CREATOR = new BinderWrapperCreator();
    /**
     * The field is public and non-final, so code holding a wrapper can swap the binder before it
     * is written.
     */
    public IBinder binder;

    @KeepForSdk
    public BinderWrapper(@RecentlyNonNull IBinder iBinder) {
        this.binder = iBinder;
    }

    public BinderWrapper(Parcel parcel) {
        this.binder = parcel.readStrongBinder();
    }

    @Override // android.os.Parcelable
    public final int describeContents() {
        // Zero reports that the parcel holds no file descriptors or other special objects.
        return 0;
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(@RecentlyNonNull Parcel parcel, int flags) {
        parcel.writeStrongBinder(this.binder);
    }

    // The creator argument only selects this overload; it is not used.
    public BinderWrapper(Parcel parcel, BinderWrapperCreator creator) {
        this(parcel);
    }
}
