/*
 * Receives the artwork bitmap from Glide and builds the media notification from it: the title and
 * info of the PlayModel it was given, plus previous, play or pause, next and close buttons that
 * send the MediaManager's broadcast PendingIntents. It stores the result on the manager and makes
 * the AudioService a foreground service under notification id 2, the same id MediaManager cancels.
 */
package cn.tortaren.www.frence.media

import android.graphics.Bitmap
import android.support.v4.media.session.MediaSessionCompat

import androidx.core.app.NotificationCompat

import app.model.PlayModel
import util.BitmapUtils

import cn.tortaren.www.frence.R
import cn.tortaren.www.frence.service.AudioService

import com.bumptech.glide.request.target.SimpleTarget

import com.bumptech.glide.request.transition.Transition

import androidx.media.app.NotificationCompat.MediaStyle

class NotificationTarget(
    val service: AudioService,
    val channelId: String,
    val playModel: PlayModel,
    val manager: MediaManager,
    val token: MediaSessionCompat.Token) : SimpleTarget<Bitmap>() {

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        // The loaded bitmap is passed to BitmapUtils.scale with 400 before it is used as the large
        // icon.
        val icon = BitmapUtils.scale(resource, 400)
        NotificationCompat.Builder(service, channelId).run {
            setOngoing(false)
            setSmallIcon(R.drawable.ic_notification)
            setContentTitle(playModel.title)
            setLargeIcon(icon)
            addAction(
                R.drawable.icon_previous, "Previous",
                manager.createPreviousIntent())
            // The icon is chosen from isPlaying when the notification is built, and MediaManager
            // rebuilds it on each play or pause event to keep it current.
            addAction(
                if(manager.isPlaying()) R.drawable.icon_pause else R.drawable.icon_play, "Play",
                manager.createPlayIntent())
            // Sends actionNext, which MediaManager handles by advancing to the next entry.
            addAction(
                R.drawable.icon_next, "Next",
                manager.createNextIntent())
            addAction(
                R.drawable.icon_close, "Close",
                manager.createDestroyIntent())
            // Swiping the notification away sends the same destroy broadcast as Close.
            setDeleteIntent(manager.createDestroyIntent())
            setSubText(service.getString(R.string.app_name))
            // The compact view shows actions 0, 1 and 2, which are previous, play and next,
            // leaving Close for the expanded view.
            setStyle(MediaStyle().setShowActionsInCompactView(0, 1, 2).setMediaSession(token))
            setContentText(playModel.info)
            setPriority(NotificationCompat.PRIORITY_HIGH)
            setCategory(NotificationCompat.CATEGORY_SERVICE)
            // Stored on the manager before startForeground so the manager holds the same
            // notification the service is shown with.
            manager.notification = build()
            service.startForeground(2, manager.notification)
        }
    }
}
