package app.media

import android.content.Context
import android.net.Uri
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import ca.q0_2
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.source.l_2
import com.google.android.exoplayer2.source.p_2
import com.google.android.exoplayer2.t_2
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.upstream.HttpDataSource
import com.google.android.exoplayer2.upstream.a_2
import com.google.android.exoplayer2.upstream.c_2
import com.google.android.exoplayer2.upstream.e_2
import s7.p0_2

class MediaPlayerImpl(context: Context) : MediaPlayer {
    private var hlsStream = false
    private var localFile = false
    private val context : Context
    private val player: t_2
    /**
     * 0 matches no Player.STATE_* value, so the first state callback always counts as a change.
     */
    private var playbackState = 0
    private var eventListener: MediaEventListener? = null
    private var mediaSource: l_2? = null
    private var playerError = false
    private var idle = true
    override var url: String = ""
        private set
    private var buffering = false
    /**
     * Read when load() builds its sources, so call setReferer() before load().
     */
    private var referer = "ChinaFrance"

    override fun isHlsStream(): Boolean  {
        return hlsStream
    }


    private fun createDataSource(i: Int): a_2 {
        // HLS requests pass "CMG" here, while the non-HLS path passes "cmgfm".
        val source: HttpDataSource = DefaultHttpDataSource(q0_2.v0(context, "CMG"))
        // Only i == 1 adds the Referer header; any other value gets a source without it.
        if(i == 1){
            source.d("Referer", referer)
        }
        return source
    }

    override fun load(playUrl: String) {
        if (isPlaying) {
            stop()
        }
        // Set before the source is built, so error messages report this URL.
        url = playUrl
        buffering = false
        // Any URL containing "m3u8" anywhere, including its query string, takes the HLS path.
        if (playUrl.contains("m3u8")) {
            hlsStream = true
            val factory = HlsMediaSource.Factory { i -> createDataSource(i) }
            mediaSource = factory.n(true).f(Uri.parse(url))
        } else {
            localFile = !playUrl.startsWith("http")
            hlsStream = false
            val userAgent = q0_2.v0(
                context, "cmgfm"
            )
            val httpDataSourceFactory = e_2(
                userAgent,
                null,
                8000,
                8000,
                true
            )
            httpDataSourceFactory.b().e("Referer", referer)
            val dataSourceFactory = c_2(
                context,
                null,
                httpDataSourceFactory
            )
            mediaSource =
                p_2.b_2(dataSourceFactory).f(Uri.parse(url))
        }
        // Binds the new source only; playback starts when play() is called.
        prepare()
    }

    init {
        this.context = context
        val renderersFactory = DefaultRenderersFactory(context)
        player = t_2.b_2(context,renderersFactory).w()
        player.X0(object : Player.d_2 {
            override fun v0(error: ExoPlaybackException) {
                playerError = true
                buffering = false
                idle = false
                if (eventListener != null) {
                    // If error.message is null, the text begins with "null", e.g. "null,URL:…".
                    eventListener?.onError(error.message+",URL:"+url)
                }
            }

            override fun O0(playWhenReady: Boolean, state: Int) {
                // Sent on every callback, even when the state has not changed.
                eventListener?.onPlayWhenReadyChanged(playWhenReady)
                if (eventListener != null && playbackState != state) {
                    // Sent before the branch below, so listeners can receive the same value twice.
                    eventListener?.onBufferingChanged(state == Player.STATE_BUFFERING)
                    when (state) {
                        Player.STATE_BUFFERING -> eventListener?.onBufferingChanged(true)
                        Player.STATE_READY -> {
                            playerError = false
                            if (buffering) {
                                buffering = false
                                if (isPlaying) {
                                    eventListener?.onPlayingChanged(true)
                                } else {
                                    eventListener?.onBufferingChanged(false)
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
                // Remembered so a repeated callback with the same state skips the block above.
                playbackState = state
                // Runs outside the change check, so every IDLE callback reports an error again.
                if (playbackState == Player.STATE_IDLE && eventListener!=null ) {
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
        val playbackParameters = p0_2(speed)
        player.g(playbackParameters)
    }

    override fun seekTo2(position: Int){
        //直播流不支持直接跳转播放，直接跳出
        if(hlsStream)
            return
        player.seekTo(position.toLong())

    }

    override fun prepare() {
        if (mediaSource != null) {
            // Does nothing until load() has created a source.
            player.j0(mediaSource!!)//媒体资源与播放器绑定
        }

    }

    override fun release() {
        player.b()
    }

    override fun setEventListener(mediaEvent: MediaEventListener) {
        eventListener = mediaEvent
    }

    override fun play() {
        player.Y(true)
    }

    override fun pause() {
        player.Y(false)
    }

    override fun isLocalFile():Boolean{
        return localFile
    }

    override val isPlaying: Boolean
        get() = player.H0()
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


    private lateinit var mediaSession: MediaSessionCompat
    private lateinit var stateBuilder: PlaybackStateCompat.b_2
    private fun initMediaSession() {
        mediaSession = MediaSessionCompat(context, "RedBeansPlayer")
        mediaSession.u(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS or MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS)
        mediaSession.v(null)
        stateBuilder = PlaybackStateCompat.b_2().d(PlaybackStateCompat.ACTION_PLAY or  //播放
                PlaybackStateCompat.ACTION_PAUSE or  //暂停
                PlaybackStateCompat.ACTION_FAST_FORWARD or  //快进
                PlaybackStateCompat.ACTION_REWIND or  //快退
                PlaybackStateCompat.ACTION_PLAY_PAUSE //播放/暂停
        )
        mediaSession.x(stateBuilder.c())
        mediaSession.q(MediaSessionCallback())
        mediaSession.p(true)
    }
    private inner class MediaSessionCallback : MediaSessionCompat.b_2() {
        /**
         * Step of 10000 ms (10 s) in both directions, not bounded here by position or duration.
         */
        private val seekStepMs = 10000
        override fun s() {
            player.seekTo(player.currentPosition - seekStepMs)
        }

        override fun f() {
            player.seekTo(player.currentPosition + seekStepMs)
        }

        override fun h() {
            player.Y(false)
        }

        override fun i() {
            player.Y(true)
        }
    }

    companion object {
        const val TAG = "RedBeansPlayer"
    }
}
