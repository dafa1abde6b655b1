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

import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer

import app.util.ImageLoader

import com.shuyu.gsyvideoplayer.utils.CommonUtil
import com.shuyu.gsyvideoplayer.utils.Debuger
import com.shuyu.gsyvideoplayer.utils.GSYVideoType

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

  override fun init(context: Context) {
    super.init(context)
    coverImageView = findViewById(R.id.thumbImage)
    buttonSound = findViewById(R.id.button_sound)
    liveTip = findViewById(R.id.liveTip)
    // mThumbImageViewLayout is made visible at setup only when mCurrentState is -1, 0 or 7. setViewShowState below never hides it, so only
    // onSurfaceAvailable and onSurfaceUpdated hide it later.
    if (mThumbImageViewLayout != null && (mCurrentState == -1 || mCurrentState == 0 || mCurrentState == 7)) {
      mThumbImageViewLayout.visibility = View.VISIBLE
    }
    buttonSound.setOnClickListener { toggleSound(it) }

  }


  /**
   * Set when seek-bar tracking starts or onClickUiToggle passes the touch on, and cleared in changeUiToNormal. While it is
   * set, changeUiToPlayingShow and changeUiToPlayingBufferingShow leave mBottomContainer and mStartButton as they are.
   */
  private var userTouching = false

  override fun changeUiToPlayingShow() {
    super.changeUiToPlayingShow()
    Debuger.printfLog("Sample changeUiToPlayingShow")
    if (!userTouching) {
      setViewShowState(mBottomContainer, View.INVISIBLE)
      setViewShowState(mStartButton, View.INVISIBLE)
    }
  }

  override fun changeUiToPlayingBufferingShow() {
    super.changeUiToPlayingBufferingShow()
    Debuger.printfLog("Sample changeUiToPlayingBufferingShow")
    if (!userTouching) {
      setViewShowState(mBottomContainer, View.INVISIBLE)
      setViewShowState(mStartButton, View.INVISIBLE)
    }
  }


  override fun changeUiToPreparingShow() {
    super.changeUiToPreparingShow()
    Debuger.printfLog("Sample changeUiToPreparingShow")
    setViewShowState(mBottomContainer, View.INVISIBLE)
    setViewShowState(mStartButton, View.INVISIBLE)
  }

  override fun startAfterPrepared() {
    super.startAfterPrepared()
    Debuger.printfLog("Sample startAfterPrepared")
    setViewShowState(mBottomContainer, View.INVISIBLE)
    setViewShowState(mStartButton, View.INVISIBLE)
    setViewShowState(mBottomProgressBar, View.VISIBLE)
  }


  override fun onStartTrackingTouch(seekBar: SeekBar) {
    userTouching = true
    super.onStartTrackingTouch(seekBar)
  }

  override fun changeUiToNormal() {
    super.changeUiToNormal()
    userTouching = false
  }

  override fun getShrinkImageRes(): Int {
    return R.mipmap.fullscreen_shrink
  }

  override fun getEnlargeImageRes(): Int {
    return R.mipmap.fullscreen_expand
  }


  override fun showSmallVideo(size: Point, actionBar: Boolean, statusBar: Boolean): GSYBaseVideoPlayer {
    // On the returned copy, mStartButton is hidden and then nulled. The final !! throws if super returned
    // null.
    val videoView = super.showSmallVideo(size, actionBar, statusBar) as CellVideoView?
    videoView?.run {
      mStartButton.visibility = View.GONE
      mStartButton = null
    }
    return videoView!!
  }

  /**
   * 全屏时将对应处理参数逻辑赋给全屏播放器
   */
  override fun startWindowFullscreen(context: Context, actionBar: Boolean, statusBar: Boolean): GSYBaseVideoPlayer {
    val videoView: CellVideoView? = super.startWindowFullscreen(context, actionBar, statusBar) as CellVideoView?
    videoView?.run {
      // A URL cover takes priority over a resource cover. An imageId of 0 means no resource was
      // set.
      if (this@CellVideoView.imageUrl != "")
        loadCoverUrl(this@CellVideoView.imageUrl, this@CellVideoView.defaultRes)
      else if (this@CellVideoView.imageId != 0)
        loadCoverRes(this@CellVideoView.imageId, this@CellVideoView.defaultRes)

      // updateSoundIcon reads isNeedMute(), so it must run after this setNeedMute call.
      GSYVideoManager.instance().setNeedMute(false)
      updateSoundIcon()
      if (this@CellVideoView.living) {
        videoView.enableLiveMode()
      }
    }

    return videoView!!
  }

  override fun cloneParams(from: GSYBaseVideoPlayer, to: GSYBaseVideoPlayer) {
    super.cloneParams(from, to)
    (to as CellVideoView).mShowFullAnimation = (from as CellVideoView).mShowFullAnimation
  }

  override fun clearFullscreenLayout() {
    if (!mFullAnimEnd) {
      return
    }
    // mIfCurrentIsFullscreen is cleared on this player and also on the view with fullId under the activity content.
    mIfCurrentIsFullscreen = false
    var duration = 0
    if (mOrientationUtils != null) {
      duration = mOrientationUtils!!.backToProtVideo()
      mOrientationUtils!!.setEnable(false)
      if (mOrientationUtils != null) {
        mOrientationUtils!!.releaseListener()
        mOrientationUtils = null
      }
    }
    // Without mShowFullAnimation, backToNormal runs at once. Otherwise it is posted after the time returned by
    // backToProtVideo.
    if (!mShowFullAnimation) {
      duration = 0
    }

    val fullView = CommonUtil.scanForActivity(context).findViewById(android.R.id.content) as ViewGroup
    val fullVideoView = fullView.findViewById<View>(fullId) as CellVideoView?
    fullVideoView?.mIfCurrentIsFullscreen = false
    if (duration == 0) {
      backToNormal()
    } else {
      postDelayed({
        backToNormal()
      }, duration.toLong())
    }

    updateSoundIcon()
  }

  override fun onClickUiToggle(e: MotionEvent) {
    // When mIfCurrentIsFullscreen, mLockCurScreen and mNeedLockFull are all set, only mLockScreen is shown and super never sees the event.
    if (mIfCurrentIsFullscreen && mLockCurScreen && mNeedLockFull) {
      setViewShowState(mLockScreen, View.VISIBLE)
    } else {
      userTouching = true
      super.onClickUiToggle(e)
    }
  }


  /**
   * mThumbImageViewLayout may be shown through this path but is never hidden by it.
   */
  override fun setViewShowState(touchableView: View, visibility: Int) {
    if (touchableView == mThumbImageViewLayout) {
      if (visibility != View.VISIBLE) {
        return
      }
    }
    super.setViewShowState(touchableView, visibility)
  }


  override fun onSurfaceAvailable(surface: Surface) {
    super.onSurfaceAvailable(surface)
    // onSurfaceAvailable hides mThumbImageViewLayout only when the show type is non-zero, while onSurfaceUpdated hides it unconditionally.
    if (GSYVideoType.getShowType() != 0 && mThumbImageViewLayout != null && mThumbImageViewLayout.visibility == View.VISIBLE) {
      mThumbImageViewLayout.visibility = View.INVISIBLE
    }
  }


  override fun onSurfaceUpdated(surface: Surface) {
    super.onSurfaceUpdated(surface)
    if (mThumbImageViewLayout != null && mThumbImageViewLayout.visibility == View.VISIBLE) {
      mThumbImageViewLayout.visibility = View.INVISIBLE
    }
  }

  fun isPortraitVideo(): Boolean {
    val currentVideoHeight = getCurrentVideoHeight()
    val currentVideoWidth = getCurrentVideoWidth()
    // Unknown sizes of 0 or less always report false.
    return if (currentVideoHeight > 0 && currentVideoWidth > 0) {
      // With mRotate at 90 or 270 the comparison is swapped. For example, width 1920 and height 1080
      // with mRotate = 90 gives true.
      if (mRotate == 90 || mRotate == 270) {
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
    // Stored so that startWindowFullscreen can reload the same cover on the copy. coverImageView is assigned in init, so
    // this must not run before init.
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
    // The icon set here matches what updateSoundIcon gives after the flip: isNeedMute true maps to
    // sound_mute.
    if (GSYVideoManager.instance().isNeedMute()) {
      GSYVideoManager.instance().setNeedMute(false)
      buttonSound.setImageResource(R.mipmap.sound_on)
    } else {
      GSYVideoManager.instance().setNeedMute(true)
      buttonSound.setImageResource(R.mipmap.sound_mute)
    }
  }

  fun updateSoundIcon() {
    buttonSound.setImageResource(
      if (GSYVideoManager.instance().isNeedMute()) R.mipmap.sound_mute else R.mipmap.sound_on)

  }

  override fun updateStartImage() {
    if (mStartButton is ImageView) {
      val view = mStartButton as ImageView
      when (mCurrentState) {
        2 ->
          view.setImageResource(R.mipmap.pause)
        7 ->
          view.setImageResource(R.mipmap.error)
        else ->
          view.setImageResource(R.mipmap.play)
      }
    }
  }



  override fun showWifiDialog() {
    // super.showWifiDialog is never called; startPlayLogic replaces it.
    startPlayLogic()
  }

  // ---------- live mode ----------

  fun enableLiveMode() {
    // Set first so that startWindowFullscreen re-enters live mode on the copy. The three heights are changed in place
    // on the existing layout params.
    living = true
    (mCurrentTimeTextView.getLayoutParams() as LinearLayout.LayoutParams).height =0
    (mProgressBar.getLayoutParams() as LinearLayout.LayoutParams).height = 0
    (mTotalTimeTextView.getLayoutParams() as LinearLayout.LayoutParams).height = 0

    liveTip.visibility = View.VISIBLE
  }
}
