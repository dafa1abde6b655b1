package com.google.android.gms.common.api.internal;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.annotation.RecentlyNonNull;

import com.google.android.gms.common.annotation.KeepForSdk;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.annotation.concurrent.GuardedBy;

/**
 * Process-wide tracker of whether the app is in the background; h holds that state, and v records
 * that it has been determined at least once.
 */
@KeepForSdk
public final class a_2 implements Application.ActivityLifecycleCallbacks, ComponentCallbacks2 {
    public static final a_2 y = new a_2();
    public final AtomicBoolean h = new AtomicBoolean();
    public final AtomicBoolean v = new AtomicBoolean();
    @GuardedBy("sInstance")
    public final ArrayList<a_3> w = new ArrayList<>();
    @GuardedBy("sInstance")
    public boolean x = false;

    @KeepForSdk
    public interface a_3 {
        @KeepForSdk
        void a(boolean inBackground);
    }

    @KeepForSdk
    public a_2() {
    }

    @RecentlyNonNull
    @KeepForSdk
    public static a_2 b() {
        return y;
    }

    /**
     * Registers the shared instance for lifecycle and memory callbacks only once per process; x,
     * checked under the instance lock, stops repeat registration.
     */
    @KeepForSdk
    public static void c(@RecentlyNonNull Application application) {
        a_2 instance = y;
        synchronized (instance) {
            if (!instance.x) {
                application.registerActivityLifecycleCallbacks(instance);
                application.registerComponentCallbacks(instance);
                instance.x = true;
            }
        }
    }

    /**
     * Listeners run while the lock is held, so a(listener) from another thread waits until
     * dispatch ends.
     */
    public final void f(boolean inBackground) {
        synchronized (y) {
            ArrayList<a_3> listeners = this.w;
            // Size is read once, so a listener added during dispatch on this thread is not called
            // in this round.
            int size = listeners.size();
            int i = 0;
            while (i < size) {
                a_3 listener = listeners.get(i);
                i++;
                listener.a(inBackground);
            }
        }
    }

    @KeepForSdk
    public final void a(@RecentlyNonNull a_3 listener) {
        synchronized (y) {
            this.w.add(listener);
        }
    }

    /**
     * When PlatformVersion.isAtLeastJellyBean() is false and no state has been seen yet, defaultValue is returned unchanged.
     */
    @TargetApi(16)
    @KeepForSdk
    public final boolean e(boolean defaultValue) {
        if (!this.v.get()) {
            if (!com.google.android.gms.common.util.PlatformVersion.isAtLeastJellyBean()) {
                return defaultValue;
            }
            // Reads the process importance once while no activity has been seen yet
            ActivityManager.RunningAppProcessInfo runningAppProcessInfo = new ActivityManager.RunningAppProcessInfo();
            ActivityManager.getMyMemoryState(runningAppProcessInfo);
            // getAndSet lets only the first caller seed h; importance above 100 (foreground)
            // counts as background.
            if (!this.v.getAndSet(true) && runningAppProcessInfo.importance > 100) {
                this.h.set(true);
            }
        }
        return d();
    }

    @KeepForSdk
    public final boolean d() {
        return this.h.get();
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivityCreated(@RecentlyNonNull Activity activity, @Nullable Bundle bundle) {
        // compareAndSet notifies listeners only on a real background-to-foreground change, never
        // on every activity.
        boolean compareAndSet = this.h.compareAndSet(true, false);
        this.v.set(true);
        if (compareAndSet) {
            f(false);
        }
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivityDestroyed(@RecentlyNonNull Activity activity) {
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivityPaused(@RecentlyNonNull Activity activity) {
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivityResumed(@RecentlyNonNull Activity activity) {
        boolean compareAndSet = this.h.compareAndSet(true, false);
        this.v.set(true);
        if (compareAndSet) {
            f(false);
        }
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivitySaveInstanceState(@RecentlyNonNull Activity activity, @RecentlyNonNull Bundle bundle) {
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivityStarted(@RecentlyNonNull Activity activity) {
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivityStopped(@RecentlyNonNull Activity activity) {
    }

    @Override // android.content.ComponentCallbacks, android.content.ComponentCallbacks2
    public final void onConfigurationChanged(@RecentlyNonNull Configuration configuration) {
    }

    @Override // android.content.ComponentCallbacks, android.content.ComponentCallbacks2
    public final void onLowMemory() {
    }

    /**
     * Level 20 flips to background once; repeated trims leave h set and notify nobody again.
     */
    @Override // android.content.ComponentCallbacks2
    public final void onTrimMemory(int level) {
        // 20 is ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN
        if (level == 20 && this.h.compareAndSet(false, true)) {
            this.v.set(true);
            f(true);
        }
    }
}
