/*
 * Koin module that registers one shared MediaManager as a singleton.
 */
package app.media

import cn.tortaren.www.frence.media.MediaManager
import org.koin.dsl.module

val mediaModule = module {
    single {
        MediaManager()
    }
}
