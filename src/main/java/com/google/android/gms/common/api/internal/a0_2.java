package com.google.android.gms.common.api.internal;

import android.content.Context;
import android.os.Looper;

import androidx.annotation.NonNull;

import org.checkerframework.checker.initialization.qual.NotOnlyInitialized;

import wa.m1_2;

public final class a0_2<O extends com.google.android.gms.common.api.a_2.d_2> extends wa.t_2 {
    @NotOnlyInitialized
    public final com.google.android.gms.common.api.b_2<O> f;

    public a0_2(com.google.android.gms.common.api.b_2<O> apiClient) {
        // This message goes to the superclass for every operation this class does not override.
        super("Method is not supported by connectionless client. APIs supporting connectionless client must not call this method.");
        this.f = apiClient;
    }

    /**
     * Deliberate no-op, as is J below.
     */
    @Override
    public final void I(m1_2 value) {
    }

    @Override
    public final void J(m1_2 value) {
    }

    /**
     * k and l return whatever f returns for the call.
     */
    @Override
    public final <A extends com.google.android.gms.common.api.a_2.b_2, R extends va.m_2, T extends com.google.android.gms.common.api.internal.b_2.a_2<R, A>> T k(@NonNull T call) {
        return this.f.r(call);
    }

    @Override
    public final <A extends com.google.android.gms.common.api.a_2.b_2, T extends com.google.android.gms.common.api.internal.b_2.a_2<? extends va.m_2, A>> T l(@NonNull T call) {
        return this.f.x(call);
    }

    @Override
    public final Context p() {
        return this.f.A();
    }

    @Override
    public final Looper q() {
        return this.f.D();
    }
}
