/*
 * Keeps a playlist and a current position and drives an AudioService through them, and relays the
 * service's playback events to every registered MediaListener. attachService must run before any
 * control does anything, because every call goes through the nullable audioService. Controls reach
 * the manager from the app, from the MediaSession callback, from media buttons, from audio focus
 * changes and from notification broadcasts, and all of them meet in play, pause, playNext and
 * playPrevious. After each play or pause event it rebuilds the notification through
 * NotificationTarget, which loads the artwork and calls startForeground.
 */
package cn.tortaren.www.frence.media

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.Color
import android.media.AudioManager
import android.media.session.MediaSession
import android.os.Build
import android.support.v4.media.session.MediaSessionCompat
import android.text.TextUtils
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.media.session.MediaButtonReceiver

import app.media.MediaListener
import app.model.PlayModel
import util.NetworkUtils
import app.util.PrefsHelper

import cn.tortaren.www.frence.AppController
import cn.tortaren.www.frence.MainActivity
import cn.tortaren.www.frence.R
import cn.tortaren.www.frence.service.AudioService

import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder

class MediaManager {

    /**
     * Stays null until attachService runs, and until then every control below does nothing.
     */
    private var audioService: AudioService? = null
    var activity: MainActivity? = null
    /**
     * Index into playlist of the loaded entry; currentModel, hasNext and hasPrevious all read it.
     */
    private var playPos = 0

    private var mediaSession: MediaSession? = null
    // One session serves every notification for its token.
    private val notificationSession by lazy { MediaSessionCompat(AppController.instance, tag) }
    private var audioManager: AudioManager? = null
    /**
     * Set only when a focus loss paused playback, so a later focus gain resumes only playback that
     * focus stopped, not a pause the user asked for.
     */
    private var pausedByFocus = false

    private var notificationManager: NotificationManager? = null
    internal var notification: Notification? = null

    /**
     * notificationSession reads this through a lazy block, so it is already set by the time that
     * block first runs.
     */
    private val tag = MediaManager::class.java.simpleName
    var playlist = arrayListOf<PlayModel>()

    val currentModel: PlayModel?
        get() {
            // Guards against an empty list and against a playPos left past the end, returning null
            // in both cases instead of throwing.
            if (playlist.size > 0 && playPos < playlist.size) {
                return playlist[playPos]
            }
            return null
        }

    /**
     * A string template turns a null result into the text "null", so with no service this is
     * "null", not empty.
     */
    val currentUrl: String
        get() = "${audioService?.getSourceUrl()}"

    /**
     * Only the differences between these four strings matter: the control receiver's when matches
     * on them and the PendingIntents below carry them.
     */
    val actionPrevious = "cn.tortaren.www.frence.action_previous"
    val actionPlay = "cn.tortaren.www.frence.action_play"
    val actionNext = "cn.tortaren.www.frence.action_pause"
    val actionDestroy = "cn.tortaren.www.frence.destroy"

    internal fun createDestroyIntent(): PendingIntent {
        val intent = Intent(actionDestroy)
        // All four intents share request code 0 but have different actions, so the system keeps
        // them as separate PendingIntents, and FLAG_UPDATE_CURRENT reuses each one on every
        // rebuild.
        return PendingIntent.getBroadcast(AppController.instance, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
    }

    internal fun createNextIntent(): PendingIntent {
        val intent = Intent(actionNext)
        return PendingIntent.getBroadcast(AppController.instance, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
    }

    internal fun createPlayIntent(): PendingIntent {
        val intent = Intent(actionPlay)
        return PendingIntent.getBroadcast(AppController.instance, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
    }

    internal fun createPreviousIntent(): PendingIntent {
        val intent = Intent(actionPrevious)
        return PendingIntent.getBroadcast(AppController.instance, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
    }

    /**
     * A live source has no previous or next entry and does not advance
     * when it finishes.
     */
    fun isLive(): Boolean {
        // Without a service nothing counts as live.
        audioService?.let {
            return it.isLive
        }
        return false
    }

    fun hasPrevious(): Boolean {
        return if (isLive()) false else playPos - 1 >= 0
    }

    /**
     * With 3 entries and playPos 2, 3 < 3 fails and there is no next entry; for a live source the
     * answer is always false.
     */
    fun hasNext(): Boolean {
        return if (isLive()) false else playPos + 1 < playlist.size
    }

    private val callbacks = mutableListOf<MediaListener>()

    /**
     * The single listener handed to the service, which fans each event out to the callbacks list
     * and then adds the manager's own reactions.
     */
    private val callback = object : MediaListener {
        override fun onPlaybackProgress(position: Int, duration: Int) {
            callbacks.forEach {
                it.onPlaybackProgress(position, duration)
            }
        }

        override fun onStatusChanged(model: PlayModel) {
            callbacks.forEach {
                it.onStatusChanged(model)
            }
        }

        override fun onIncident(type: MediaIncident) {
            callbacks.forEach {
                it.onIncident(type)
            }
            // Auto-advance: a finished non-live entry moves to the next one, and playNext does
            // nothing when the last entry finished.
            if (type == MediaIncident.MediaFinish && !isLive()) {
                playNext()
            }
            // Play and pause events rebuild the notification so its play button icon follows
            // isPlaying.
            if (type == MediaIncident.MediaPlay || type == MediaIncident.MediaPause) {
                updateNotification()
            }
        }
    }

    /** 音频焦点 */
    private val focusListener = AudioManager.OnAudioFocusChangeListener { focusChange: Int ->
        when (focusChange) {
            AudioManager.AUDIOFOCUS_GAIN -> { // 全局焦点的改变
                // Resumes only when nothing is playing and a focus loss caused the pause, and the
                // flag is cleared before play so it is consumed once.
                if (!isPlaying() && pausedByFocus) {
                    pausedByFocus = false
                    play()
                }
            }
            AudioManager.AUDIOFOCUS_LOSS -> { // 长时间丢失焦点, 当其他应用申请的焦点为 AUDIOFOCUS_GAIN 时，
                if (isPlaying()) {
                    pausedByFocus = true
                    pause()
                }
            }
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT  -> { // 暂时失去焦点，如来电
                if (isPlaying()) {
                    pausedByFocus = true
                    pause()
                }
            }
            // This case also pauses rather than lowering volume, the same as the two loss cases
            // above.
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> { // 暂时失去焦点，但是可以降低音量继续播放，如通知
                if (isPlaying()) {
                    pausedByFocus = true
                    pause()
                }
            }
        }
    }

    fun requestAudioFocus() {
        // Requested on every startPlayback with focusListener, so abandonAudioFocus must pass the
        // same listener to release it.
        audioManager?.requestAudioFocus(
            focusListener,
            AudioManager.STREAM_MUSIC,
            AudioManager.AUDIOFOCUS_GAIN)
    }

    fun abandonAudioFocus() {
        audioManager?.abandonAudioFocus(focusListener)
    }

    /** 广播 */
    private val controlReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                // The notification's play button toggles, so a single broadcast both pauses and
                // resumes.
                actionPlay -> {
                    if (isPlaying()) {
                        pause()
                    } else {
                        play()
                    }
                }
                actionNext -> playNext()
                actionPrevious -> playPrevious()
                // Sent by the Close action and by dismissing the notification: it pauses and then
                // drops the notification and the foreground state.
                actionDestroy -> {
                    pause()
                    cancelNotification()
                }
            }
        }
    }

    private fun cancelNotification() {
        // Id 2 matches the id NotificationTarget passes to startForeground.
        notificationManager?.cancel(2)
        audioService?.stopForeground(true)
    }

    private val noisyReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Headphones unplugged or audio output rerouted: pause without setting pausedByFocus,
            // so a later focus gain does not restart playback.
            if (AudioManager.ACTION_AUDIO_BECOMING_NOISY == intent.action && isPlaying()) {
                pause()
            }
        }
    }

    private fun registerReceivers() {
        val controlIntentFilter = IntentFilter(actionPlay)
        controlIntentFilter.addAction(actionDestroy)
        controlIntentFilter.addAction(actionNext)
        controlIntentFilter.addAction(actionPrevious)
        controlIntentFilter.addAction(Intent.ACTION_SCREEN_OFF)
        // Registered on the service's context, so the receivers are tied to the service and not to
        // an activity.
        audioService?.registerNotExported(controlReceiver, controlIntentFilter)

        val noisyIntentFilter = IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY)
        audioService?.registerNotExported(noisyReceiver, noisyIntentFilter)
    }

    // Android 14 requires an export flag for receivers of non-system broadcasts.
    private fun Context.registerNotExported(receiver: BroadcastReceiver, filter: IntentFilter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED) else registerReceiver(receiver, filter)
    }

    private fun setupMediaSession() {
        audioService?.let {
            mediaSession = MediaSession(it, it.packageName)
            // Session play and pause go through the same play and pause as the other controls, so
            // the wifi check and focus request also apply here.
            mediaSession?.setCallback(object : MediaSession.Callback() {
                override fun onPause() {
                    super.onPause()
                    pause()
                }

                override fun onPlay() {
                    super.onPlay()
                    play()
                }
            })
            val mediaButtonName = ComponentName(it.packageName, MediaButtonReceiver::class.java.name)
            // audioManager is first set here, so focus requests made before attachService do
            // nothing.
            audioManager = it.getSystemService(Context.AUDIO_SERVICE) as AudioManager?
            audioManager?.registerMediaButtonEventReceiver(mediaButtonName)
        }
    }

    /**
     * Order matters: the listener must be set before any events arrive, and setupMediaSession must
     * create audioManager before playback requests focus.
     */
    fun attachService(service: AudioService) {
        // A later MainActivity binds to the same service again, whose session and receivers are set.
        if (audioService === service) return
        audioService = service
        audioService?.playbackListener = callback
        setupMediaSession()
        registerReceivers()
    }

    fun isPlaying(): Boolean {
        audioService?.let {
            return it.isPlaying
        }
        return false
    }

    fun playNext() {
        // Pauses the old entry, moves playPos, loads the new model, then plays, so the service
        // never keeps playing the previous source.
        if (hasNext()) {
            audioService?.let {
                pause()
                playPos += 1
                it.loadModel(playlist[playPos])
                play()
            }
        }
    }

    fun playPrevious() {
        if (hasPrevious()) {
            audioService?.let {
                pause()
                playPos -= 1
                it.loadModel(playlist[playPos])
                play()
            }
        }
    }

    fun play() {
        // When an activity is attached and the wifi_reminder preference is on while off wifi, the
        // dialog asks first; with no activity the elvis branch starts playback at once.
        activity?.let {
            val wifiReminder = PrefsHelper.getBoolean(it, "wifi_reminder", false)
            if (wifiReminder && !NetworkUtils.isWifi(it)) {
                // Only the dialog's negative button, labelled yes, starts playback, and the
                // positive one just closes the dialog.
                AlertDialog.Builder(it)
                    .setTitle(R.string.notice)
                    .setMessage(R.string.tip_wifi_reminder)
                    .setNegativeButton(R.string.yes) { dialog, _ ->
                        startPlayback()
                        dialog.dismiss()
                    }
                    .setPositiveButton(R.string.no) { dialog, _ ->
                        dialog.dismiss()
                    }
                    .show()
            } else {
                startPlayback()
            }
        } ?: startPlayback()
    }

    private fun startPlayback() {
        // Focus is requested before each start so focusListener can pause this playback when
        // another app takes focus.
        requestAudioFocus()
        audioService?.let {
            it.startPlayback()
        }
    }

    fun pause() {
        audioService?.let {
            it.pausePlayback()
        }
    }

    fun seekTo(progress: Int) {
        audioService?.seekTo(progress)
    }

    fun seekForward() {
        audioService?.let {
            // Jumps ahead by 10000 position units, but only once playback has moved past 0.
            if (it.getPosition() > 0) {
                it.seekTo(it.getPosition() + 10000)
            }
        }
    }

    fun seekBackward() {
        audioService?.let {
            // From position 8000, 8000 - 10000 is negative, so nothing happens; a rewind that
            // would reach 0 or less is skipped instead of clamped.
            if (it.getPosition() - 10000 > 0) {
                it.seekTo(it.getPosition() - 10000)
            }
        }
    }

    fun togglePlayPause() {
        if (isPlaying()) {
            pause()
        } else {
            play()
        }
    }

    fun setReferer(referer: String) {
        audioService?.setReferer(referer)
    }

    fun prepareMedia(model: PlayModel) {
        audioService?.updateModel(model)
    }

    fun isCurrentUrl(url: String): Boolean {
        // Empty input or an empty current URL never counts as a match.
        if (TextUtils.isEmpty(url)) {
            return false
        }
        if (TextUtils.isEmpty(currentUrl)) {
            return false
        }
        return url == currentUrl
    }

    fun registerCallback(mediaCallback: MediaListener) {
        callbacks.add(mediaCallback)
    }

    fun unregisterCallback(mediaCallback: MediaListener) {
        callbacks.remove(mediaCallback)
    }

    fun setPlaybackSpeed(speed: Float) {
        audioService?.setPlaybackSpeed(speed)
    }

    fun playPlaylist(playlist: ArrayList<PlayModel>, index: Int) {
        // An out-of-range index returns before the stored list is touched, so the old playlist and
        // position stay as they were.
        if (index < 0 || index >= playlist.size) {
            return
        }
        this@MediaManager.playlist.clear()
        this@MediaManager.playlist.addAll(playlist)
        playPos = index
        // Loads but does not start playback; play must be called separately.
        audioService?.loadModel(this@MediaManager.playlist[index])
    }

    fun playSingle(model: PlayModel) {
        playlist.clear()
        playlist.add(model)
        playPos = 0
        audioService?.loadModel(model)
    }

    fun playMedia(model: PlayModel) {
        // Shows a toast and leaves the playlist unchanged when the URL is empty.
        if (TextUtils.isEmpty(model.url)) {
            Toast.makeText(audioService, "Empty media url", Toast.LENGTH_SHORT).show()
        } else {
            if (playlist.isEmpty()) {
                playPos = 0
                playlist.add(model)
                playlist[playPos].let {
                    audioService?.loadModel(it)
                }
                play()
            } else {
                var index = playPos
                var found = false
                // Does not stop at the first match, so with duplicates the last matching index
                // wins.
                for (i in playlist.indices) {
                    if (playlist[i] == model) {
                        index = i
                        found = true
                    }
                }
                // Selecting the entry already at playPos, or a model not in the list, replaces the
                // whole playlist with just this model; with [A,B,C] at 0, choosing A leaves [A]
                // while choosing C keeps the list and moves to index 2.
                if (index == playPos || !found) {
                    pause()
                    playPos = 0
                    playlist.clear()
                    playlist.add(model)
                    playlist[playPos].let {
                        audioService?.loadModel(it)
                    }
                    play()
                } else {
                    pause()
                    playPos = index
                    playlist[playPos].let {
                        audioService?.loadModel(it)
                    }
                    play()
                }
            }
        }
    }

    fun updateNotification() {
        // Builds a notification only when a service and a current model exist, and only on Android
        // 8.0 or later, where channels exist.
        audioService?.let { service ->
            currentModel?.let { model ->
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    val token = notificationSession.sessionToken
                    // Creating a channel that already exists with the same id does nothing, so
                    // this call is safe to repeat on every update.
                    val notificationChannel = NotificationChannel("cn.tortaren.www.frence.notification", "cn.tortaren.www.frence.channel", NotificationManager.IMPORTANCE_LOW)
                    notificationChannel.lightColor = Color.BLUE
                    notificationChannel.lockscreenVisibility = Notification.VISIBILITY_PRIVATE
                    notificationManager = service.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                    notificationManager?.createNotificationChannel(notificationChannel)

                    val glideRequestBuilder: RequestBuilder<Bitmap> = Glide.with(AppController.instance).asBitmap()
                    // The placeholder is used unless the model has an album picture URL.
                    var request: RequestBuilder<Bitmap> = glideRequestBuilder.load(R.mipmap.placeholder)
                    if (!TextUtils.isEmpty(model.albumPic)) {
                        request = glideRequestBuilder.load(model.albumPic)
                    }
                    // Glide loads the bitmap in the background, and the notification is posted
                    // only when NotificationTarget receives it.
                    request.into(NotificationTarget(service, "cn.tortaren.www.frence.notification", model, this, token))
                }
            }
        }
    }

}
