package app.util3

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import app.auth.model.UploadHeadIconResponse
import app.glide.CornerTransform
import app.model.UserSession
import cn.tortaren.www.frence.AppController
import cn.tortaren.www.frence.R
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.google.android.material.snackbar.Snackbar
import org.koin.core.KoinComponent
import org.koin.core.get

/**
 * Shows the upload reply's message; a reply carrying the new avatar URL stores it in the session
 * and shows it in the anchor's avatar view.
 */
object AvatarHelper : KoinComponent {
    fun showUploadResult(anchor: View, response: UploadHeadIconResponse) {
        Snackbar.make(anchor, response.message, Snackbar.LENGTH_SHORT).show()
        val url = response.userInfo?.headiconUrl
        if (!TextUtils.isEmpty(url)) {
            val session: UserSession = get()
            session.login(anchor.context, session.session, session.username, url!!)
            anchor.findViewById<ImageView>(R.id.image_avatar)?.let {
                Glide.with(AppController.instance).load(url)
                        .transform(CircleCrop(), CornerTransform(it.resources.getDimensionPixelSize(R.dimen.avatarCornerRadius)))
                        .into(it)
            }
        }
    }
}
