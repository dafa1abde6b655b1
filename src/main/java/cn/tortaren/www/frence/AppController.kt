/*
 * Starts the app's dependency container when the process starts and exposes this instance through
 * a companion property. Koin is started with five modules, and then the shared UserSession and
 * NewsApiClient are fetched from it. The session is then handed to the client, so code reading
 * either property sees the same linked pair.
 */
package cn.tortaren.www.frence

import android.app.Application
import app.api.NewsApiClient
import app.di.dataModule
import app.di.frenchAppModule
import app.di.mainModule
import app.di.serviceModule
import app.media.mediaModule
import app.model.UserSession
import kotlin.properties.Delegates
import org.koin.android.ext.android.get
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin

class AppController : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this

        val appModules = listOf(
            mainModule,
            dataModule,
            serviceModule,
            mediaModule,
            frenchAppModule
        )

        // Start Koin
        startKoin {
            androidContext(this@AppController)
            modules(appModules)
        }
        // These lookups must come after startKoin, since get resolves from the Koin context that
        // call creates.
        userSession = get()
        networkManager = get()
        networkManager.setUserSession(userSession)
    }

    lateinit var userSession: UserSession

    lateinit var networkManager: NewsApiClient

    companion object {

        var instance: AppController by Delegates.notNull()
    }
}
