package app.di

import app.userplatform.http.UserHttpManager
import cn.tortaren.www.frence.AppController
import org.koin.core.module.Module
import org.koin.dsl.module

val frenchAppModule: Module = module {
    // One UserHttpManager, built on first lookup with the fixed appId "frenchApp".
    single { UserHttpManager(AppController.instance, "frenchApp") }
}
