/*
 * Loads images into an ImageView with Glide and shows a shared placeholder while loading. After
 * the request starts, each loader fetches UserSession from Koin's root scope and, if the grey
 * theme is on, sets a zero-saturation colour filter on the view. The filter sits on the view
 * itself, so it also affects the placeholder and any later image. UserSession must be registered
 * in the root scope before any load.
 */
package app.util

import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.widget.ImageView
import app.model.UserSession
import cn.tortaren.www.frence.AppController
import cn.tortaren.www.frence.R
import com.bumptech.glide.Glide
import org.koin.core.KoinComponent
import com.bumptech.glide.load.resource.bitmap.CenterCrop

object ImageLoader : KoinComponent {
    fun loadResource(resId: Int, imageView: ImageView) {
        // Requests are tied to the application context, so they are not cancelled when an activity
        // or fragment stops.
        Glide.with(AppController.instance)
                .load(resId)
                .placeholder(R.mipmap.placeholder)
                .transform(CenterCrop())
                .into(imageView)

        // The lookup uses no qualifier and no parameters; Koin's get throws if no UserSession
        // definition exists in the root scope.
        val userSession : UserSession = getKoin()._scopeRegistry.rootScope.get(UserSession::class, null, null)
        if (userSession.isGreyTheme) {
            val cm: ColorMatrix = ColorMatrix()
            // Saturation 0 turns every pixel grey.
            cm.setSaturation(0f)
            imageView.colorFilter = ColorMatrixColorFilter(cm)
        }
    }

    fun loadUrl(url: String, imageView: ImageView) {
        Glide.with(AppController.instance)
                .load(url)
                .placeholder(R.mipmap.placeholder)
                .transform(CenterCrop())
                .into(imageView)

        val userSession : UserSession = getKoin()._scopeRegistry.rootScope.get(UserSession::class, null, null)
        if (userSession.isGreyTheme) {
            val cm: ColorMatrix = ColorMatrix()
            cm.setSaturation(0f)
            imageView.colorFilter = ColorMatrixColorFilter(cm)
        }
    }

    /**
     * Unlike the other loaders, this one skips the CenterCrop transform and disables Glide's crossfade.
     */
    fun loadUrlWithoutAnimation(url: String, imageView: ImageView) {
        Glide.with(AppController.instance)
                .load(url)
                .placeholder(R.mipmap.placeholder)
                .dontAnimate()
                .into(imageView)

        val userSession : UserSession = getKoin()._scopeRegistry.rootScope.get(UserSession::class, null, null)
        if (userSession.isGreyTheme) {
            val cm: ColorMatrix = ColorMatrix()
            cm.setSaturation(0f)
            imageView.colorFilter = ColorMatrixColorFilter(cm)
        }
    }
}
