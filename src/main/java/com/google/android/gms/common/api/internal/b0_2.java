package com.google.android.gms.common.api.internal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.ConnectionResult;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.concurrent.TimeUnit;

/**
 * Contract for the connected client; a caller must not assume b returns a result, since it may be
 * null.
 */
public interface b0_2 {
    <A extends com.google.android.gms.common.api.a_2.b_2, R extends va.m_2, T extends b_2.a_2<R, A>> T X(@NonNull T call);

    <A extends com.google.android.gms.common.api.a_2.b_2, T extends b_2.a_2<? extends va.m_2, A>> T Y(@NonNull T call);

    boolean a(wa.n_2 value);

    @Nullable
    ConnectionResult b(@NonNull com.google.android.gms.common.api.a_2<?> api);

    boolean c();

    void d();

    void e(String prefix, @Nullable FileDescriptor fileDescriptor, PrintWriter printWriter, @Nullable String[] args);

    /**
     * Takes a timeout, unlike q, which takes none.
     */
    ConnectionResult f(long timeout, TimeUnit timeUnit);

    void g();

    boolean h();

    void i();

    ConnectionResult q();

    void r();
}
