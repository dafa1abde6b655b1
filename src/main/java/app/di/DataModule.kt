/*
 * Koin module holding one shared UserSession, created on first lookup.
 */
package app.di

import app.model.UserSession
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * 全局数据依赖倒置
 *
 */
val dataModule: Module = module {
    single { UserSession() }
}
