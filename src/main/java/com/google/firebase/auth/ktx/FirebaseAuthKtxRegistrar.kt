/*
 * Registers a single LibraryVersionComponent that names the auth Kotlin extensions library and its
 * version for platform-info reporting.
 */
package com.google.firebase.auth.ktx

import com.google.firebase.components.Component
import com.google.firebase.components.ComponentRegistrar
import com.google.firebase.platforminfo.LibraryVersionComponent

class FirebaseAuthKtxRegistrar : ComponentRegistrar {
    override fun getComponents(): List<Component<*>> =
        listOf(LibraryVersionComponent.create("fire-auth-ktx", "20.0.1"))
}
