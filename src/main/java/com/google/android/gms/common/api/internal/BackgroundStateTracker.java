/*
 * Tracks, for the whole process, whether the app's UI is in the background, and tells registered
 * listeners when that state flips. initialize hooks the one shared instance into the Application.
 * After that, creating or resuming an activity marks the app foreground, and a
 * TRIM_MEMORY_UI_HIDDEN trim marks it background; each real flip is passed on through
 * notifyListeners. A caller that asks before any such callback can use readCurrentStateIfPossible,
 * which seeds the state from the process importance. The two AtomicBoolean fields are read and
 * written without a lock, while the listener list and initialized are guarded by the shared
 * instance's monitor.
 */
package com.google.android.gms.common.api.internal;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.annotation.RecentlyNonNull;

import com.google.android.gms.common.annotation.KeepForSdk;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.annotation.concurrent.GuardedBy;

/**
 * Process-wide tracker of whether the app is in the background; inBackground holds that state, and
 * stateDetermined records that it has been determined at least once.
 */
@KeepForSdk
public final class BackgroundStateTracker implements Application.ActivityLifecycleCallbacks, ComponentCallbacks2 {
    /**
     * This is the instance that initialize registers. Its monitor is also the lock for the
     * listener list and initialized, because the synchronized blocks name sInstance rather than
     * this.
     */
    public static final BackgroundStateTracker sInstance = new BackgroundStateTracker();
    /**
     * Starts false, so until a callback or readCurrentStateIfPossible changes it, the app counts
     * as foreground.
     */
    public final AtomicBoolean inBackground = new AtomicBoolean();
    /**
     * No method here sets this back to false. Once it is true, readCurrentStateIfPossible stops
     * querying the process importance.
     */
    public final AtomicBoolean stateDetermined = new AtomicBoolean();
    /**
     * No method here removes a listener. Adding the same listener twice makes it run twice for
     * each change.
     */
    @GuardedBy("sInstance")
    public final ArrayList<BackgroundStateChangeListener> listeners = new ArrayList<>();
    /**
     * Set only inside initialize under the sInstance lock, so two threads racing into initialize
     * still register the callbacks once.
     */
    @GuardedBy("sInstance")
    public boolean initialized = false;

    /**
     * The argument is true after a flip to background and false after a flip to foreground. The
     * call runs on the thread that delivered the lifecycle or trim callback, while the sInstance
     * lock is held.
     */
    @KeepForSdk
    public interface BackgroundStateChangeListener {
        @KeepForSdk
        void onBackgroundStateChanged(boolean inBackground);
    }

    @KeepForSdk
    public BackgroundStateTracker() {
    }

    /**
     * Returns the same object whether or not initialize has run. Before it has, inBackground
     * changes only through readCurrentStateIfPossible.
     */
    @RecentlyNonNull
    @KeepForSdk
    public static BackgroundStateTracker getInstance() {
        return sInstance;
    }

    /**
     * Registers the shared instance for lifecycle and memory callbacks only once per process;
     * initialized, checked under the instance lock, stops repeat registration.
     */
    @KeepForSdk
    public static void initialize(@RecentlyNonNull Application application) {
        BackgroundStateTracker instance = sInstance;
        synchronized (instance) {
            if (!instance.initialized) {
                // Both registrations are needed: the activity callbacks report the move to
                // foreground, and the component callbacks deliver the trim that reports the move
                // to background.
                application.registerActivityLifecycleCallbacks(instance);
                application.registerComponentCallbacks(instance);
                instance.initialized = true;
            }
        }
    }

    /**
     * Listeners run while the lock is held, so addListener from another thread waits until
     * dispatch ends.
     */
    public final void notifyListeners(boolean inBackground) {
        synchronized (sInstance) {
            // Size is read once, so a listener added during dispatch on this thread is not called
            // in this round.
            int size = listeners.size();
            int i = 0;
            while (i < size) {
                BackgroundStateChangeListener listener = listeners.get(i);
                i++;
                listener.onBackgroundStateChanged(inBackground);
            }
        }
    }

    /**
     * A listener added now hears only later flips; it is not told the current state.
     */
    @KeepForSdk
    public final void addListener(@RecentlyNonNull BackgroundStateChangeListener listener) {
        synchronized (sInstance) {
            this.listeners.add(listener);
        }
    }

    /**
     * When PlatformVersion.isAtLeastJellyBean() is false and no state has been seen yet, defaultValue is returned unchanged.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @KeepForSdk
    public final boolean readCurrentStateIfPossible(boolean defaultValue) {
        // Fast path: once a callback or an earlier call has set stateDetermined, the cached value
        // is returned without asking the system.
        if (!this.stateDetermined.get()) {
            if (!com.google.android.gms.common.util.PlatformVersion.isAtLeastJellyBean()) {
                return defaultValue;
            }
            // Reads the process importance once while no activity has been seen yet
            ActivityManager.RunningAppProcessInfo runningAppProcessInfo = new ActivityManager.RunningAppProcessInfo();
            // getMyMemoryState fills the passed object with this process's current state,
            // including its importance.
            ActivityManager.getMyMemoryState(runningAppProcessInfo);
            // getAndSet lets only the first caller seed inBackground; importance above
            // IMPORTANCE_FOREGROUND counts as background.
            if (!this.stateDetermined.getAndSet(true) && runningAppProcessInfo.importance > ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                // No listener is notified here, because seeding records a starting state rather
                // than a change. If a callback set stateDetermined after the first check,
                // getAndSet returns true and this snapshot is discarded.
                this.inBackground.set(true);
            }
        }
        // Both the seeding path and the fast path end here, so the result is either this snapshot
        // or whatever a concurrent callback stored.
        return isInBackground();
    }

    @KeepForSdk
    public final boolean isInBackground() {
        return this.inBackground.get();
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivityCreated(@RecentlyNonNull Activity activity, @Nullable Bundle bundle) {
        // compareAndSet notifies listeners only on a real background-to-foreground change, never
        // on every activity.
        boolean wasInBackground = this.inBackground.compareAndSet(true, false);
        // Set even when nothing flipped, so later readCurrentStateIfPossible calls trust
        // inBackground instead of querying the importance.
        this.stateDetermined.set(true);
        if (wasInBackground) {
            notifyListeners(false);
        }
    }

    /**
     * The pause, stop and destroy callbacks are left empty: leaving an activity never marks the
     * app background here; only the UI-hidden trim does.
     */
    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivityDestroyed(@RecentlyNonNull Activity activity) {
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivityPaused(@RecentlyNonNull Activity activity) {
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivityResumed(@RecentlyNonNull Activity activity) {
        // Same handling as onActivityCreated. Returning from the background can resume an existing
        // activity without creating one, so both callbacks flip the state to foreground.
        boolean wasInBackground = this.inBackground.compareAndSet(true, false);
        this.stateDetermined.set(true);
        if (wasInBackground) {
            notifyListeners(false);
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
     * TRIM_MEMORY_UI_HIDDEN flips to background once; repeated trims leave inBackground set and notify nobody again.
     */
    @Override // android.content.ComponentCallbacks2
    public final void onTrimMemory(int level) {
        // Other trim levels, such as TRIM_MEMORY_RUNNING_LOW, are ignored even when they arrive
        // while the UI is hidden.
        if (level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN && this.inBackground.compareAndSet(false, true)) {
            this.stateDetermined.set(true);
            notifyListeners(true);
        }
    }
}
