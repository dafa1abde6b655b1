/*
 * Plays media through an ExoPlayer SimpleExoPlayer behind the MediaPlayer interface. load picks an
 * HLS source when the URL contains "m3u8" and a progressive source otherwise, attaches the Referer
 * header and prepares the player; play and pause only toggle playWhenReady. A player listener
 * turns ExoPlayer state changes and errors into MediaEventListener calls, keeping buffering, error
 * and idle flags between callbacks. A MediaSessionCompat built in init maps system play, pause,
 * rewind and fast-forward straight onto the player.
 */
package app.media

import android.content.Context
import android.net.Uri
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.upstream.HttpDataSource
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.google.android.exoplayer2.PlaybackParameters

class MediaPlayerImpl(context: Context) : MediaPlayer {
    /**
     * Set by load; while true, setPlaybackSpeed and seekTo return without touching the player.
     */
    private var hlsStream = false
    private var localFile = false
    private val context : Context
    private val player: SimpleExoPlayer
    /**
     * Last state seen by the listener, so state-specific callbacks fire only when the state
     * differs from it.
     */
    private var playbackState = 0
    private var eventListener: MediaEventListener? = null
    private var mediaSource: MediaSource? = null
    /**
     * Set by a player error and cleared only at STATE_READY.
     */
    private var playerError = false
    private var idle = true
    override var url: String = ""
        private set
    /**
     * Marks that BUFFERING was seen, so the following READY knows to report a playing change; load
     * resets it.
     */
    private var buffering = false
    /**
     * Progressive sources copy this at load time, while the HLS factory reads it whenever it
     * creates a data source.
     */
    private var referer = "ChinaFrance"

    override fun isHlsStream(): Boolean  {
        return hlsStream
    }


    /**
     * Each call builds a new DefaultHttpDataSource with a "CMG" user agent for the data type the
     * HLS factory requests.
     */
    private fun createDataSource(dataType: Int): DataSource {
        val source: HttpDataSource = DefaultHttpDataSource(Util.getUserAgent(context, "CMG"))
        // Only media segments get the Referer header; any other data type gets a source without it.
        if(dataType == C.DATA_TYPE_MEDIA){
            source.setRequestProperty("Referer", referer)
        }
        return source
    }

    /**
     * Stops the player only while it is playing, then records the URL and builds and prepares a
     * fresh source.
     */
    override fun load(playUrl: String) {
        if (isPlaying) {
            stop()
        }
        url = playUrl
        buffering = false
        if (playUrl.contains("m3u8")) {
            hlsStream = true
            localFile = false
            val factory = HlsMediaSource.Factory { dataType -> createDataSource(dataType) }
            mediaSource = factory.setAllowChunklessPreparation(true).createMediaSource(Uri.parse(url))
        } else {
            localFile = !playUrl.startsWith("http")
            hlsStream = false
            val userAgent = Util.getUserAgent(
                context, "cmgfm"
            )
            val httpDataSourceFactory = DefaultHttpDataSourceFactory(
                userAgent,
                null,
                DefaultHttpDataSource.DEFAULT_CONNECT_TIMEOUT_MILLIS,
                DefaultHttpDataSource.DEFAULT_READ_TIMEOUT_MILLIS,
                true
            )
            // Here the Referer goes on every request from this factory, not only media data as in
            // the HLS path.
            httpDataSourceFactory.defaultRequestProperties.set("Referer", referer)
            // Reads file, asset and content URIs itself and hands http and https to the HTTP
            // factory, so local paths share this branch.
            val dataSourceFactory = DefaultDataSourceFactory(
                context,
                null,
                httpDataSourceFactory
            )
            mediaSource =
                ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(url))
        }
        // Playback starts once ready only if playWhenReady is already true from an earlier play.
        prepare()
    }

    init {
        this.context = context
        val renderersFactory = DefaultRenderersFactory(context)
        player = SimpleExoPlayer.Builder(context,renderersFactory).build()
        player.addListener(object : Player.EventListener {
            override fun onPlayerError(error: ExoPlaybackException) {
                playerError = true
                buffering = false
                idle = false
                if (eventListener != null) {
                    eventListener?.onError(error.message+",URL:"+url)
                }
            }

            // onPlayWhenReadyChanged goes out on every callback; the state branches run only on a
            // change, and the new state is stored afterwards.
            override fun onPlayerStateChanged(playWhenReady: Boolean, state: Int) {
                eventListener?.onPlayWhenReadyChanged(playWhenReady)
                if (eventListener != null && playbackState != state) {
                    // Sent for any changed state, so the BUFFERING and READY branches below send
                    // onBufferingChanged a second time.
                    eventListener?.onBufferingChanged(state == Player.STATE_BUFFERING)
                    when (state) {
                        Player.STATE_BUFFERING -> {
                            buffering = true
                            eventListener?.onBufferingChanged(true)
                        }
                        // After BUFFERING while playing, sends onPlayingChanged(true); after
                        // BUFFERING while paused, only onBufferingChanged(false); without
                        // BUFFERING, onPlayingChanged(false).
                        Player.STATE_READY -> {
                            playerError = false
                            if (buffering) {
                                buffering = false
                                if (isPlaying) {
                                    eventListener?.onPlayingChanged(true)
                                } else {
                                    eventListener?.onBufferingChanged(false)
                                    // Returning here skips storing playbackState and the idle
                                    // error check, so playbackState stays BUFFERING and the next
                                    // READY counts as a change again.
                                    return
                                }
                            } else {
                                eventListener?.onPlayingChanged(false)
                            }
                            eventListener?.onBufferingChanged(false)
                            if (idle) {
                                idle = false
                            }
                        }
                        Player.STATE_ENDED -> {
                            eventListener?.onCompletion()
                            idle = true
                        }
                    }
                }
                playbackState = state
                // Runs outside the change check, so every IDLE callback after a player error reports it
                // again; an IDLE from stop() is no error.
                if (playbackState == Player.STATE_IDLE && playerError && eventListener!=null ) {
                    eventListener?.onError("Poor Network, URL：$url")
                }
            }
        })
        initMediaSession()
    }
    override fun setPlaybackSpeed(speed: Float) {
        //直播流不支持变速播放，直接跳出
        if(hlsStream)
            return
        val playbackParameters = PlaybackParameters(speed)
        player.setPlaybackParameters(playbackParameters)
    }

    override fun seekTo(position: Int){
        //直播流不支持直接跳转播放，直接跳出
        if(hlsStream)
            return
        player.seekTo(position.toLong())

    }

    override fun prepare() {
        if (mediaSource != null) {
            player.prepare(mediaSource!!)//媒体资源与播放器绑定
        }

    }

    override fun release() {
        player.release()
        mediaSession.release()
    }

    override fun setEventListener(listener: MediaEventListener) {
        eventListener = listener
    }

    override fun play() {
        player.setPlayWhenReady(true)
    }

    override fun pause() {
        player.setPlayWhenReady(false)
    }

    override fun isLocalFile():Boolean{
        return localFile
    }

    /**
     * True only in STATE_READY, so false while buffering, ended or idle even after prepare.
     */
    override fun isPrepared(): Boolean {
        return player.playbackState == Player.STATE_READY
    }

    override val isPlaying: Boolean
        get() = player.isPlaying
    override val currentPosition: Int
        get() = player.currentPosition.toInt()

    override val duration: Int
        get() = player.duration.toInt()

    override fun stop() {
        player.stop()
    }

    override fun setReferer(refererUrl: String) {
        referer = refererUrl
    }


    /**
     * Declared after init but lateinit with no initializer, so the assignment that
     * initMediaSession makes from init is kept.
     */
    private lateinit var mediaSession: MediaSessionCompat
    private lateinit var stateBuilder: PlaybackStateCompat.Builder
    private fun initMediaSession() {
        mediaSession = MediaSessionCompat(context, "RedBeansPlayer")
        mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS or MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS)
        mediaSession.setMediaButtonReceiver(null)
        // The session's playback state carries only these actions and is set once here.
        stateBuilder = PlaybackStateCompat.Builder().setActions(PlaybackStateCompat.ACTION_PLAY or  //播放
                PlaybackStateCompat.ACTION_PAUSE or  //暂停
                PlaybackStateCompat.ACTION_FAST_FORWARD or  //快进
                PlaybackStateCompat.ACTION_REWIND or  //快退
                PlaybackStateCompat.ACTION_PLAY_PAUSE //播放/暂停
        )
        mediaSession.setPlaybackState(stateBuilder.build())
        // The callback drives the player directly, so rewind and fast forward also act on HLS
        // streams, unlike seekTo.
        mediaSession.setCallback(MediaSessionCallback())
        mediaSession.setActive(true)
    }
    private inner class MediaSessionCallback : MediaSessionCompat.Callback() {
        /**
         * At 25000 ms, rewind seeks to 15000 and fast forward to 35000.
         */
        private val seekStepMs = 10000
        override fun onRewind() {
            player.seekTo(player.currentPosition - seekStepMs)
        }

        override fun onFastForward() {
            player.seekTo(player.currentPosition + seekStepMs)
        }

        override fun onPause() {
            player.setPlayWhenReady(false)
        }

        override fun onPlay() {
            player.setPlayWhenReady(true)
        }
    }

    companion object {
        const val TAG = "RedBeansPlayer"
    }
}
