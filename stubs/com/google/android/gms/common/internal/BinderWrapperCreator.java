// Stands in for the creator that play-services-basement has for BinderWrapper (its own is obfuscated).
package com.google.android.gms.common.internal;

import android.os.Parcel;
import android.os.Parcelable;

public final class BinderWrapperCreator implements Parcelable.Creator<BinderWrapper> {
    @Override
    public BinderWrapper createFromParcel(Parcel parcel) {
        return new BinderWrapper(parcel, this);
    }

    @Override
    public BinderWrapper[] newArray(int size) {
        return new BinderWrapper[size];
    }
}
