/*
 * Receives Firebase Cloud Messaging pushes and turns each one that carries a notification payload
 * into a system notification that opens MainActivity. Data keys of the push are copied into a
 * ContentItem, which rides in the tap intent under "content". On Android O and later, a channel
 * whose id is the app name is created before each post. Every push reuses notification id 0 and
 * PendingIntent request code 0.
 */
package cn.tortaren.www.frence.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.media.RingtoneManager
import android.os.Build
import android.os.Bundle

import androidx.core.app.NotificationCompat

import cn.tortaren.www.frence.MainActivity
import cn.tortaren.www.frence.R
import cn.tortaren.www.frence.model.ContentItem

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

class MessageService : FirebaseMessagingService() {

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)
        // Data-only pushes, with no notification part, end here and show nothing.
        val notification = remoteMessage.notification ?: return
        val content: ContentItem? = if (remoteMessage.data.isNotEmpty()) {
            var content: ContentItem? = null
            val type = remoteMessage.data["type"]
            // A ContentItem exists only when "type" is present; otherwise content stays null and
            // the later ?. assignments do nothing, so an id without a type still yields null.
            type?.let {
                content = ContentItem()
                // toInt throws NumberFormatException on a non-numeric type or id, which aborts the
                // handler before any notification is shown.
                content?.type = type.toInt()
            }
            val id = remoteMessage.data["id"]
            // The remaining fields are only read when an id is present
            id?.let {
                val parsedId = id.toInt()
                content?.id = parsedId
                val pic = remoteMessage.data["pic"]
                pic?.let {
                    it1 -> content?.pic = it1
                }
                val date = remoteMessage.data["date"]
                date?.let {
                    it1 -> content?.date = it1
                }
                val url = remoteMessage.data["url"]
                url?.let {
                        it1 -> content?.url = it1
                }
                val title = remoteMessage.data["title"]
                title?.let {
                    it1 -> content?.title = it1
                }
                val startTime = remoteMessage.data["startTime"]
                startTime?.let {
                    it1 -> content?.startTime = it1
                }
            }
            content
        } else {
            null
        }
        // Kotlin's toString on a null title or body yields the text "null", so a missing field
        // shows literally as null.
        showNotification(
            notification.title.toString(),
            notification.body.toString(),
            content
        )
    }

    override fun onNewToken(token: String) {
        // Only calls super; the new token is not stored or sent anywhere in this class.
        super.onNewToken(token)
    }

    private fun showNotification(title: String, body: String, content: ContentItem?) {
        val intent = Intent(this, MainActivity::class.java)
        // NEW_TASK is required to start an activity from a service context; CLEAR_TOP removes
        // activities above an existing MainActivity in the task.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        content?.let {
            val bundle = Bundle()
            bundle.putSerializable("content", it)
            intent.putExtras(bundle)
        }
        intent.putExtra("title", title)
        // FLAG_IMMUTABLE is mandatory when targeting Android 12 and later. FLAG_ONE_SHOT lets the
        // intent fire only once;
        // FLAG_UPDATE_CURRENT puts this message's item into a still unused earlier one.
        val pendingIntent = PendingIntent.getActivity(
            this, 0,
            intent, PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        // The same string serves as the builder's channel id and as the created channel's id, so
        // the two must stay equal.
        val name = getString(R.string.app_name)
        // On O and later the channel's settings govern sound, so setSound only takes effect on
        // older versions.
        val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val notificationBuilder = NotificationCompat.Builder(this, name)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle(title)
            .setContentText(body)
            .setAutoCancel(true)
            .setSound(defaultSoundUri)
            .setContentIntent(pendingIntent)

        val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Re-creating a channel with an existing id does not change its importance, so this
            // call is cheap to repeat on every push.
            val channel =  NotificationChannel(name, "ChinaFrance", NotificationManager.IMPORTANCE_DEFAULT)
            notificationManager.createNotificationChannel(channel)
        }
        // A fixed id of 0 means each new push replaces the previous notification instead of adding
        // one.
        notificationManager.notify(0, notificationBuilder.build())
    }
}
