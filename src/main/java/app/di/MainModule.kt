package app.di

import di.h0_2
import gi.a_2
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.module

/**
 * Qualifier name used to register the h0_2 factory below.
 */
internal const val SCOPE_NAME: String = "main"

val mainModule: Module = module {
    // 空的 Unit 单例定义
    single<Unit> { }
    // A factory, so every lookup under this qualifier calls a_2.c() again.
    factory<h0_2>(named(SCOPE_NAME)) { a_2.c() }
}
