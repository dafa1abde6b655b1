/*
 * Supplies the auth library's components to the Firebase components framework. getComponents
 * returns two components: one that builds FirebaseAuth through AuthComponentFactory.INSTANCE and
 * requires a FirebaseApp, and a library-version component named "fire-auth".
 */
package com.google.firebase.auth;

import androidx.annotation.Keep;

import com.google.firebase.auth.FirebaseAuth.AuthComponentFactory;

import com.google.android.gms.common.annotation.KeepForSdk;

import com.google.firebase.auth.internal.InternalAuthProvider;

import com.google.firebase.platforminfo.LibraryVersionComponent;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRegistrar;
import com.google.firebase.components.Dependency;

import java.util.Arrays;
import java.util.List;

import com.google.firebase.FirebaseApp;

@Keep
@KeepForSdk
public class FirebaseAuthRegistrar implements ComponentRegistrar {
    public static final int ZERO = 0;
    private static final String LIBRARY_NAME = "fire-auth";
    private static final String VERSION = "20.0.1";

    @Keep
    @Override
    public List<Component<?>> getComponents() {
        // Registering under both FirebaseAuth and InternalAuthProvider lets a lookup of either
        // type reach this one component. eagerInDefaultApp has it created at startup for the
        // default app instead of on first request.
        Component<FirebaseAuth> firebaseAuthComponent =
                Component.builder(FirebaseAuth.class, InternalAuthProvider.class)
                        .add(Dependency.required(FirebaseApp.class))
                        .factory(AuthComponentFactory.INSTANCE)
                        .eagerInDefaultApp()
                        .build();

        // Arrays.asList gives a fixed-size list, so the returned list cannot have components added
        // or removed.
        return Arrays.asList(firebaseAuthComponent, LibraryVersionComponent.create(LIBRARY_NAME, VERSION));
    }
}
