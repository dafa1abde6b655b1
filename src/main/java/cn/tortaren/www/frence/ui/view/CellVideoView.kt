package cn.tortaren.www.frence.ui.view

import android.content.Context
import android.graphics.Point
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.Surface
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView

import cn.tortaren.www.frence.R

import com.shuyu.gsyvideoplayer.b_2
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer

import app.util.ImageLoader

import videoutils.ContextUtils
import videoutils.DebugLogger
import videoutils.VideoType

/**
 * Video player with cover image, sound toggle and live mode.
 */
open class CellVideoView : StandardGSYVideoPlayer {

  override fun getLayoutId(): Int {
    return R.layout.video_layout_cover
  }


  constructor(context: Context?, fullFlag: Boolean?) : super(context, fullFlag)

  constructor(context: Context?) : super(context)

  constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

  var imageId = 0
  var defaultRes = 0
  var imageUrl = ""

  var living = false

  override fun C(context: Context) {
    super.C(context)
    coverImageView = findViewById(R.id.thumbImage)
    buttonSound = findViewById(R.id.button_sound)
    liveTip = findViewById(R.id.liveTip)
    // E3 is made visible at setup only when M is -1, 0 or 7. Q0 below never hides it, so only b
    // and h hide it later.
    if (E3 != null && (M == -1 || M == 0 || M == 7)) {
      E3.visibility = View.VISIBLE
    }
    buttonSound.setOnClickListener { toggleSound(it) }

  }


  /**
   * Set when seek-bar tracking starts or J0 passes the touch on, and cleared in n0. While it is
   * set, q0 and p0 leave D3 and s3 as they are.
   */
  private var userTouching = false

  override fun q0() {
    super.q0()
    DebugLogger.log("Sample changeUiToPlayingShow")
    if (!userTouching) {
      Q0(D3, View.INVISIBLE)
      Q0(s3, View.INVISIBLE)
    }
  }

  override fun p0() {
    super.p0()
    DebugLogger.log("Sample changeUiToPlayingBufferingShow")
    if (!userTouching) {
      Q0(D3, View.INVISIBLE)
      Q0(s3, View.INVISIBLE)
    }
  }


  override fun r0() {
    super.r0()
    DebugLogger.log("Sample changeUiToPreparingShow")
    Q0(D3, View.INVISIBLE)
    Q0(s3, View.INVISIBLE)
  }

  override fun d0() {
    super.d0()
    DebugLogger.log("Sample startAfterPrepared")
    Q0(D3, View.INVISIBLE)
    Q0(s3, View.INVISIBLE)
    Q0(F3, View.VISIBLE)
  }


  override fun onStartTrackingTouch(seekBar: SeekBar) {
    userTouching = true
    super.onStartTrackingTouch(seekBar)
  }

  override fun n0() {
    super.n0()
    userTouching = false
  }

  override fun getShrinkImageRes(): Int {
    return R.mipmap.fullscreen_shrink
  }

  override fun getEnlargeImageRes(): Int {
    return R.mipmap.fullscreen_expand
  }


  override fun G1(size: Point, actionBar: Boolean, statusBar: Boolean): GSYBaseVideoPlayer {
    // On the returned copy, s3 is hidden and then nulled. The final !! throws if super returned
    // null.
    val videoView = super.G1(size, actionBar, statusBar) as CellVideoView?
    videoView?.run {
      s3.visibility = View.GONE
      s3 = null
    }
    return videoView!!
  }

  /**
   * 全屏时将对应处理参数逻辑赋给全屏播放器
   */
  override fun H1(context: Context, actionBar: Boolean, statusBar: Boolean): GSYBaseVideoPlayer {
    val videoView: CellVideoView? = super.H1(context, actionBar, statusBar) as CellVideoView?
    videoView?.run {
      // A URL cover takes priority over a resource cover. An imageId of 0 means no resource was
      // set.
      if (this@CellVideoView.imageUrl != "")
        loadCoverUrl(this@CellVideoView.imageUrl, this@CellVideoView.defaultRes)
      else if (this@CellVideoView.imageId != 0)
        loadCoverRes(this@CellVideoView.imageId, this@CellVideoView.defaultRes)

      // updateSoundIcon reads c0(), so it must run after this g0 call.
      b_2.o0().g0(false)
      updateSoundIcon()
      if (this@CellVideoView.living) {
        videoView.enableLiveMode()
      }
    }

    return videoView!!
  }

  override fun k1(from: GSYBaseVideoPlayer, to: GSYBaseVideoPlayer) {
    super.k1(from, to)
    (to as CellVideoView).R3 = (from as CellVideoView).R3
  }

  override fun j1() {
    if (!X3) {
      return
    }
    // i2 is cleared on this player and also on the view with fullId under the activity content.
    i2 = false
    var duration = 0
    if (Z3 != null) {
      duration = Z3!!.resetOrientation()
      Z3!!.setEnabled(false)
      if (Z3 != null) {
        Z3!!.release()
        Z3 = null
      }
    }
    // Without R3, f1 runs at once. Otherwise f1 is posted after the time returned by
    // resetOrientation.
    if (!R3) {
      duration = 0
    }

    val fullView = ContextUtils.findActivity(context).findViewById(android.R.id.content) as ViewGroup
    val sdCardVideo = fullView.findViewById<View>(fullId) as CellVideoView?
    sdCardVideo?.i2 = false
    if (duration == 0) {
      f1()
    } else {
      postDelayed({
        f1()
      }, duration.toLong())
    }

    updateSoundIcon()
  }

  override fun J0(e: MotionEvent) {
    // When i2, l3 and m3 are all set, only y3 is shown and super never sees the event.
    if (i2 && l3 && m3) {
      Q0(y3, View.VISIBLE)
    } else {
      userTouching = true
      super.J0(e)
    }
  }


  /**
   * E3 may be shown through this path but is never hidden by it.
   */
  override fun Q0(touchableView: View, visibility: Int) {
    if (touchableView == E3) {
      if (visibility != View.VISIBLE) {
        return
      }
    }
    super.Q0(touchableView, visibility)
  }


  override fun b(surface: Surface) {
    super.b(surface)
    // b hides E3 only when the show type is non-zero, while h hides it unconditionally.
    if (VideoType.getShowType() != 0 && E3 != null && E3.visibility == View.VISIBLE) {
      E3.visibility = View.INVISIBLE
    }
  }


  override fun h(surface: Surface) {
    super.h(surface)
    if (E3 != null && E3.visibility == View.VISIBLE) {
      E3.visibility = View.INVISIBLE
    }
  }

  fun isPortraitVideo(): Boolean {
    val currentVideoHeight = getCurrentVideoHeight()
    val currentVideoWidth = getCurrentVideoWidth()
    // Unknown sizes of 0 or less always report false.
    return if (currentVideoHeight > 0 && currentVideoWidth > 0) {
      // With H at 90 or 270 the comparison is swapped. For example, width 1920 and height 1080
      // with H = 90 gives true.
      if (H == 90 || H == 270) {
        currentVideoWidth > currentVideoHeight
      } else {
        currentVideoHeight > currentVideoWidth
      }
    } else {
      false
    }
  }

  // ---------- Cover image ----------

  private lateinit var coverImageView: ImageView

  fun loadCoverUrl(url: String, defaultRes: Int) {
    // Stored so that H1 can reload the same cover on the copy. coverImageView is assigned in C, so
    // this must not run before C.
    imageUrl = url
    this.defaultRes = defaultRes
    ImageLoader.loadUrl(url, coverImageView)
  }

  fun loadCoverRes(res: Int, defaultRes: Int) {
    imageId = res
    this.defaultRes = defaultRes
    coverImageView.setImageResource(res)
  }

  // ---------- Sound toggle ----------

  private lateinit var buttonSound: ImageView
  private lateinit var liveTip :TextView

  private fun toggleSound(v: View) {
    // The icon set here matches what updateSoundIcon gives after the flip: c0 true maps to
    // sound_mute.
    if (b_2.o0().c0()) {
      b_2.o0().g0(false)
      buttonSound.setImageResource(R.mipmap.sound_on)
    } else {
      b_2.o0().g0(true)
      buttonSound.setImageResource(R.mipmap.sound_mute)
    }
  }

  fun updateSoundIcon() {
    buttonSound.setImageResource(
      if (b_2.o0().c0()) R.mipmap.sound_mute else R.mipmap.sound_on)

  }

  override fun W1() {
    if (s3 is ImageView) {
      val view = s3 as ImageView
      when (M) {
        2 ->
          view.setImageResource(R.mipmap.pause)
        7 ->
          view.setImageResource(R.mipmap.error)
        else ->
          view.setImageResource(R.mipmap.play)
      }
    }
  }



  override fun V0() {
    // super.V0 is never called; f0 replaces it.
    f0()
  }

  // ---------- live mode ----------

  fun enableLiveMode() {
    // Set first so that H1 re-enters live mode on the copy. The three heights are changed in place
    // on the existing layout params.
    living = true
    (v3.getLayoutParams() as LinearLayout.LayoutParams).height =0
    (z3.getLayoutParams() as LinearLayout.LayoutParams).height = 0
    (A3.getLayoutParams() as LinearLayout.LayoutParams).height = 0

    liveTip.visibility = View.VISIBLE
  }
}
