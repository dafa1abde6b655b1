/*
 * A bound Android service owns one media player and relays its events to a single MediaListener.
 * Clients bind, take the service from LocalBinder, set playbackListener, then call loadModel and
 * startPlayback. onCreate builds the player and the progress handler, so every other method
 * depends on it having run. While playing, Handler message 0 fires each second to report position
 * and duration, and pause and destroy remove it. A player error reports MediaError and schedules a
 * re-prepare, and the next playing change cancels that retry and clears the grace window.
 */
package cn.tortaren.www.frence.service

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.Handler
import android.os.IBinder
import android.os.Message
import android.os.SystemClock

import app.media.AudioServiceProvider
import app.media.MediaEventListener
import app.media.MediaListener
import app.media.MediaPlayer
import app.media.MediaPlayerImpl
import app.model.PlayModel

import cn.tortaren.www.frence.media.MediaIncident

import java.lang.ref.WeakReference
import java.util.Calendar

class AudioService : Service() {
    private val binder = LocalBinder()
    private val retryTask = RetryRunnable()
    // After a player error, preparing is retried after retryDelayMs; graceUntil marks the end of the grace window
    private val graceWindowMs = 400L
    private val retryDelayMs = 100L
    private var graceUntil: Long = 0L
    /**
     * graceActive is set only on the first error of a run and stays set through repeated errors,
     * so the window is measured from the first failure rather than restarted by each retry.
     */
    private var graceActive: Boolean = false

    var currentModel: PlayModel? = null
    /**
     * lateinit: touching mediaPlayer before onCreate has called initPlayer throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mediaPlayer: MediaPlayer
    private lateinit var progressHandler: ProgressHandler
    var playbackListener: MediaListener? = null
    /**
     * Incremented once per progress tick and not reset anywhere in this class.
     */
    var tickCount: Int = 0

    inner class LocalBinder : Binder(), AudioServiceProvider {
        override val audioService: AudioService get() =this@AudioService
    }

    /**
     * playerListener is a property initialised at construction, so it is ready when onCreate calls
     * this and catches events from the very first load.
     */
    fun initPlayer() {
        mediaPlayer = MediaPlayerImpl(this).apply {
            setEventListener(playerListener)
        }
    }

    /**
     * Switches the reported model and notifies the listener without loading anything into the
     * player, unlike loadModel.
     */
    fun updateModel(model: PlayModel) {
        notifyModelUpdated(model)
    }

    fun loadModel(model: PlayModel) {
        mediaPlayer.load(model.url)
        notifyModelUpdated(model)
    }


    fun startPlayback() {
        mediaPlayer.play()
        // The first tick comes one second after play; updateProgress then re-posts itself each
        // second.
        progressHandler.sendEmptyMessageDelayed(0, 1000)
    }

    fun pausePlayback() {
        mediaPlayer.pause()
        // removeMessages(0) drops every pending tick, which ends the self-rescheduling chain.
        progressHandler.removeMessages(0)
    }

    override fun onBind(intent: Intent?): IBinder {
        return binder
    }

    override fun onCreate() {
        super.onCreate()
        initPlayer()
        progressHandler = ProgressHandler(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        mediaPlayer.release()
        progressHandler.removeMessages(0)
    }

    /**
     * When true, updateProgress reports a position within the current hour instead of the player's
     * own position.
     */
    val isLive: Boolean
        get() = mediaPlayer.isHlsStream()

    /**
     * Removing the runnable before posting keeps at most one retry pending, so a burst of errors
     * re-prepares once, 100 ms after the latest error.
     */
    private fun scheduleRetry() {
        if (!graceActive) {
            graceActive = true
            graceUntil = SystemClock.uptimeMillis() + graceWindowMs
        }
        progressHandler.removeCallbacks(retryTask)
        progressHandler.postDelayed(retryTask, retryDelayMs)
    }

    private fun cancelRetry() {
        graceActive = false
        graceUntil = 0L
        progressHandler.removeCallbacks(retryTask)
    }

    /**
     * True when no error is pending, or when less than 400 ms have passed since the first error;
     * for example, an error at uptime 10000 gives graceUntil 10400, so this is true at 10300 and
     * false at 10450 until cancelRetry runs.
     */
    val isWithinGrace: Boolean
        get() = !graceActive || SystemClock.uptimeMillis() < graceUntil

    /**
     * The listener is told before currentModel is assigned, so inside onStatusChanged currentModel
     * still holds the previous model and the new one arrives only as the argument.
     */
    fun notifyModelUpdated(model: PlayModel) {
        playbackListener?.onIncident(MediaIncident.MediaUpdate)
        playbackListener?.onStatusChanged(model)
        currentModel = model
    }

    fun seekTo(position: Int) {
        mediaPlayer.seekTo(position)
    }

    fun setReferer(referer: String) {
        mediaPlayer.setReferer(referer)
    }

    fun setPlaybackSpeed(speed: Float) {
        mediaPlayer.setPlaybackSpeed(speed)
    }

    fun getPosition(): Int = mediaPlayer.currentPosition

    fun getSourceUrl(): String = mediaPlayer.url

    val isPrepared: Boolean
        get() = mediaPlayer.isPrepared()

    val isPlaying: Boolean
        get() = mediaPlayer.isPlaying

    /**
     * Handler() binds to the Looper of the thread that creates it, the main thread here since
     * onCreate builds it; the WeakReference keeps queued delayed messages from holding the service
     * alive.
     */
    class ProgressHandler(audioPlayerService: AudioService) : Handler() {
        private val serviceRef=WeakReference(audioPlayerService)

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            serviceRef.get()?.updateProgress()
        }
    }

    /**
     * For a live stream at 14:25:30 the start time becomes 14:00:30.xxx with the same
     * milliseconds, hmm no: minutes and seconds are zeroed to 14:00:00 while MILLISECOND is left
     * unchanged, so the difference is exactly 1530 s and is reported against 3600.
     */
    fun updateProgress() {
        tickCount++
        if (mediaPlayer.isHlsStream()) {
            // Live streams report the position within the current hour
            val calendar = Calendar.getInstance()
            val now = calendar.time
            calendar.set(Calendar.MINUTE, 0)
            calendar.set(Calendar.SECOND, 0)
            val startTime = calendar.time
            val current = (now.time - startTime.time) / 1000
            playbackListener?.onPlaybackProgress(current.toInt(), 3600)
        } else {
            // Player values are in milliseconds and integer division truncates them, so 65999 ms
            // is reported as 65.
            playbackListener?.onPlaybackProgress(mediaPlayer.currentPosition / 1000, mediaPlayer.duration / 1000)
        }
        // Re-posted unconditionally, so ticks keep coming until pausePlayback or onDestroy removes
        // message 0.
        progressHandler.sendEmptyMessageDelayed(0,1000)

    }

    inner class RetryRunnable : Runnable {
        override fun run() {
            // Re-prepares the player's current source; it runs on the handler's thread because it
            // is posted through progressHandler.
            mediaPlayer.prepare()
        }
    }

    private val playerListener = object : MediaEventListener {
        // Any change, to playing or to not playing, reports MediaPrepared and clears the retry
        // state and grace window.
        override fun onPlayingChanged(playing: Boolean) {
            playbackListener?.onIncident(MediaIncident.MediaPrepared)
            cancelRetry()
        }

        override fun onBufferingChanged(buffering: Boolean) {
            playbackListener?.onIncident(if (buffering) MediaIncident.BufferingStart else MediaIncident.BufferingEnd)
        }

        override fun onPlayWhenReadyChanged(playWhenReady: Boolean) {
            playbackListener?.onIncident(if (playWhenReady) MediaIncident.MediaPlay else MediaIncident.MediaPause)
        }

        override fun onCompletion() {
            playbackListener?.onIncident(MediaIncident.MediaFinish)
        }

        override fun onError(message: String) {
            // The error message text is not used; every error is reported the same way and
            // triggers scheduleRetry.
            playbackListener?.onIncident(MediaIncident.MediaError)
            scheduleRetry()
        }
    }
}
