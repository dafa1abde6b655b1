/*
 * Base for safe parcels that can be marked as downgraded. Each instance keeps its own flag, set
 * with setDowngraded and read back with shouldDowngrade, and subclasses must implement hasField,
 * which takes a field id. The static methods run under the shared lock object.
 */
package com.google.android.gms.common.internal;

import androidx.annotation.Nullable;
import androidx.annotation.RecentlyNonNull;
import androidx.annotation.RecentlyNullable;

import com.google.android.gms.common.annotation.KeepForSdk;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

@KeepForSdk
public abstract class DowngradeableSafeParcel extends AbstractSafeParcelable implements ReflectedParcelable {
    public static final Object lock = new Object();

    @Nullable
    public static ClassLoader parcelableClassLoader = null;
    /**
     * Starts false, so a new instance does not report that it should downgrade until
     * setDowngraded(true) is called.
     */
    public boolean downgraded = false;

    @Nullable
    public static Integer cachedVersion = null;

    @RecentlyNullable
    @KeepForSdk
    public static Integer getCachedVersion() {
        synchronized (lock) {
            return null;
        }
    }

    @Nullable
    public static ClassLoader getParcelableClassLoader() {
        synchronized (lock) {
            return null;
        }
    }

    @KeepForSdk
    public static boolean isSupported(@RecentlyNonNull String name) {
        getParcelableClassLoader();
        return true;
    }

    @KeepForSdk
    public abstract boolean hasField(int fieldId);

    @KeepForSdk
    public void setDowngraded(boolean downgraded) {
        this.downgraded = downgraded;
    }

    @KeepForSdk
    public boolean shouldDowngrade() {
        return this.downgraded;
    }
}
