package cn.tortaren.www.frence

import android.app.Application
import app.api.NewsApiClient
import app.common.CommonModule
import app.di.DataModule
import app.di.FrenchAppModule
import app.di.MainModule
import app.di.ServiceModule
import app.media.MediaModule
import app.model.UserSession
import kotlin.properties.Delegates
import org.koin.android.ext.android.get
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin

class AppController : Application() {

    override fun onCreate() {
        super.onCreate()
        // Set before startKoin so module code that reads AppController.instance finds it; reading
        // instance earlier throws, since Delegates.notNull has no default.
        instance = this

        val appModules = listOf(
            MainModule.getMainModule(),
            DataModule.getDataModule(),
            CommonModule.getCommonModule(),
            ServiceModule.getServiceModule(),
            MediaModule.getMediaModule(),
            FrenchAppModule.getFrenchAppModule()
        )

        // Start Koin
        startKoin {
            androidContext(this@AppController)
            modules(appModules)
        }
        // These two resolve only after startKoin. The same UserSession is handed to the client, so
        // both share one session.
        tempManager = get()
        networkManager = get()
        networkManager.setTempManager(tempManager)
    }

    lateinit var tempManager: UserSession

    lateinit var networkManager: NewsApiClient

    companion object {

        var instance: AppController by Delegates.notNull()
    }
}
