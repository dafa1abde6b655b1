package com.google.firebase.auth;

import androidx.annotation.Keep;

import be.q0_2;

import com.google.android.gms.common.annotation.KeepForSdk;

import de.b_2;

import df.h_2;

import fe.f_2;
import fe.k_2;
import fe.t_2;

import java.util.Arrays;
import java.util.List;

import xd.d_2;

@Keep
@KeepForSdk
public class FirebaseAuthRegistrar implements k_2 {
    public static final int ZERO = 0;
    private static final String LIBRARY_NAME = "fire-auth";
    private static final String VERSION = "20.0.1";

    @Keep
    @Override
    public List<f_2<?>> getComponents() {
        f_2<FirebaseAuth> firebaseAuthComponent =
                f_2.b(FirebaseAuth.class, b_2.class)
                        .b(t_2.j(d_2.class))
                        .f(q0_2.a)
                        .e()
                        .d();

        // Arrays.asList returns a fixed-size list, so callers can replace entries but cannot add
        // or remove them.
        return Arrays.asList(firebaseAuthComponent, h_2.a(LIBRARY_NAME, VERSION));
    }
}
