package cn.tortaren.www.frence.media

import android.graphics.Bitmap
import android.support.v4.media.session.MediaSessionCompat

import androidx.core.app.NotificationCompat

import app.model.PlayModel
import util.BitmapUtils

import cn.tortaren.www.frence.R
import cn.tortaren.www.frence.service.AudioService

import i5.n_2

import j5.f_2

import o2.a_2

/**
 * Glide target that builds the media notification once the cover bitmap is ready and keeps the
 * service in the foreground with it.
 */
class NotificationTarget(
    val service: AudioService,
    val channelId: String,
    val playModel: PlayModel,
    val manager: MediaManager,
    val token: MediaSessionCompat.Token) : n_2<Bitmap>() {

    override fun e(resource: Bitmap, transition: f_2<in Bitmap>?) {
        val icon = BitmapUtils.scale(resource, 400)
        NotificationCompat.Builder(service, channelId).run {
            i0(false)
            t0(R.drawable.ic_notification)
            P(playModel.title)
            setLargeIcon(icon)
            addAction(
                R.drawable.icon_previous, "Previous",
                manager.createPreviousIntent())
            // The icon reflects the play state when the notification is built; play and pause
            // events rebuild it through updateNotification.
            addAction(
                if(manager.isPlaying()) R.drawable.icon_pause else R.drawable.icon_play, "Play",
                manager.createPlayIntent())
            // Sends actionPause, which MediaManager handles by advancing to the next entry.
            addAction(
                R.drawable.icon_next, "Next",
                manager.createPauseIntent())
            addAction(
                R.drawable.icon_close, "Close",
                manager.createDestroyIntent())
            U(manager.createDestroyIntent())
            B0(service.getString(R.string.app_name))
            setStyle(a_2.b_2().J(0, 1, 2).I(token))
            O(playModel.info)
            k0(1)
            G("service")
            manager.notification = h()
            // Id 2 must match cancel(2) in MediaManager.cancelNotification.
            service.startForeground(2, manager.notification)
        }
    }
}
