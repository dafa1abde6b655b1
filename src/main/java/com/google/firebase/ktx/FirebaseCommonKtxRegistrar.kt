/*
 * Supplies a single LibraryVersionComponent for the core Kotlin extensions library, and @Keep
 * stops code shrinking from removing or renaming this registrar class.
 */
package com.google.firebase.ktx

import androidx.annotation.Keep
import com.google.firebase.components.Component
import com.google.firebase.components.ComponentRegistrar
import com.google.firebase.platforminfo.LibraryVersionComponent

@Keep
class FirebaseCommonKtxRegistrar : ComponentRegistrar {
    override fun getComponents(): List<Component<*>> = listOf(
        LibraryVersionComponent.create(
            "fire-core-ktx",
            "19.5.0"
        )
    )
}
