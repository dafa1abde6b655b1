package app.di

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.module

/**
 * Qualifier name used to register the Scheduler factory below.
 */
internal const val MAIN_SCHEDULER: String = "main"

val mainModule: Module = module {
    // 空的 Unit 单例定义
    single<Unit> { }
    // A factory, so every lookup under this qualifier calls AndroidSchedulers.mainThread() again.
    factory<Scheduler>(named(MAIN_SCHEDULER)) { AndroidSchedulers.mainThread() }
}
