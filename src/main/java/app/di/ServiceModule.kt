/*
 * Koin module holding one NewsApiClient, created on first lookup.
 */
package app.di

import app.api.NewsApiClient
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * 服务模块依赖倒置
 *
 */
val serviceModule: Module = module {
    single { NewsApiClient() }
}
