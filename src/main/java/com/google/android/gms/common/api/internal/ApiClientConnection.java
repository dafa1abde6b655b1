package com.google.android.gms.common.api.internal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.ConnectionResult;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.concurrent.TimeUnit;

/**
 * Contract for the connected client; a caller must not assume getConnectionResult returns a
 * result, since it may be null.
 */
public interface ApiClientConnection {
    <A extends com.google.android.gms.common.api.Api.AnyClient, R extends com.google.android.gms.common.api.Result, T extends BaseImplementation.ApiMethodImpl<R, A>> T enqueue(@NonNull T call);

    <A extends com.google.android.gms.common.api.Api.AnyClient, T extends BaseImplementation.ApiMethodImpl<? extends com.google.android.gms.common.api.Result, A>> T execute(@NonNull T call);

    boolean maybeSignIn(SignInConnectionListener listener);

    @Nullable
    ConnectionResult getConnectionResult(@NonNull com.google.android.gms.common.api.Api<?> api);

    boolean c();

    void d();

    void dump(String prefix, @Nullable FileDescriptor fileDescriptor, PrintWriter printWriter, @Nullable String[] args);

    /**
     * Takes a timeout, unlike the blockingConnect overload below, which takes none.
     */
    ConnectionResult blockingConnect(long timeout, TimeUnit timeUnit);

    void g();

    boolean h();

    void i();

    ConnectionResult blockingConnect();

    void r();
}
