/*
 * Adapts a GoogleApi to the zaag client type, so code written against that type can run calls
 * without holding a connection. Reads and writes are handed straight to the wrapped googleApi. The
 * context and looper are the wrapped API's own. The zada hooks do nothing, and every other
 * operation is left to the superclass.
 */
package com.google.android.gms.common.api.internal;

import android.content.Context;
import android.os.Looper;

import androidx.annotation.NonNull;

import org.checkerframework.checker.initialization.qual.NotOnlyInitialized;

import com.google.android.gms.common.api.internal.zada;

public final class ConnectionlessApiClient<O extends com.google.android.gms.common.api.Api.ApiOptions> extends zaag {
    /**
     * The NotOnlyInitialized qualifier lets this field hold a reference that the checker does not
     * know to be fully initialized.
     */
    @NotOnlyInitialized
    public final com.google.android.gms.common.api.GoogleApi<O> googleApi;

    public ConnectionlessApiClient(com.google.android.gms.common.api.GoogleApi<O> apiClient) {
        // This message goes to the superclass for every operation this class does not override.
        super("Method is not supported by connectionless client. APIs supporting connectionless client must not call this method.");
        this.googleApi = apiClient;
    }

    /**
     * Deliberate no-op, as is zap below.
     */
    @Override
    public final void zao(zada value) {
    }

    @Override
    public final void zap(zada value) {
    }

    /**
     * enqueue and execute return whatever googleApi returns for the call.
     */
    @Override
    public final <A extends com.google.android.gms.common.api.Api.AnyClient, R extends com.google.android.gms.common.api.Result, T extends com.google.android.gms.common.api.internal.BaseImplementation.ApiMethodImpl<R, A>> T enqueue(@NonNull T call) {
        // Reads are routed to doRead; this class keeps no queue or connection state of its own.
        return this.googleApi.doRead(call);
    }

    @Override
    public final <A extends com.google.android.gms.common.api.Api.AnyClient, T extends com.google.android.gms.common.api.internal.BaseImplementation.ApiMethodImpl<? extends com.google.android.gms.common.api.Result, A>> T execute(@NonNull T call) {
        // Writes are routed to doWrite on the same wrapped API.
        return this.googleApi.doWrite(call);
    }

    @Override
    public final Context getContext() {
        // The context comes from the wrapped API and is its application context, not an activity.
        return this.googleApi.getApplicationContext();
    }

    @Override
    public final Looper getLooper() {
        return this.googleApi.getLooper();
    }
}
