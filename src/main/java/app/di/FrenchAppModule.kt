package app.di

import app.userplatform.http.UserHttpManager as AvatarUploader
import cn.tortaren.www.frence.AppController
import org.koin.core.module.Module
import org.koin.dsl.module

val frenchAppModule: Module = module {
    // One AvatarUploader, built on first lookup with the fixed tag "frenchApp".
    single { AvatarUploader(AppController.instance, "frenchApp") }
}
