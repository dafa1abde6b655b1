/*
 * Drives the mini player card inside MainActivity from a MediaManager. initViews must run first:
 * it binds the lateinit views and makes this controller their click listener, and every other
 * method reads those views. observePlayback registers one MediaListener whose callbacks fill the
 * title, subtitle, album art, progress bar and play icon, and reveal the card when playback
 * starts. Clicks toggle play and pause, pause and hide the card, or ask the activity to expand its
 * sheet. The margin setters change only the card's bottom margin.
 */
package app.detail2

import android.text.TextUtils
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout

import app.media.MediaListener
import app.model.PlayModel
import app.util.DisplayUtil
import app.util.TimeFormatter

import cn.tortaren.www.frence.AppController
import cn.tortaren.www.frence.MainActivity
import cn.tortaren.www.frence.R
import cn.tortaren.www.frence.media.MediaIncident
import cn.tortaren.www.frence.media.MediaManager
import cn.tortaren.www.frence.util.StatisticsUtil

import com.bumptech.glide.Glide

// MiniPlayer 控制器：负责迷你播放器的初始化、UI 更新与事件回调
class MiniPlayerController(
    private val mainActivity: MainActivity,
    private val mediaManager: MediaManager
) : View.OnClickListener {

    // --- 视图引用 ---
    private lateinit var viewPlayer: CardView
    /**
     * Every view field is assigned in initViews; touching one earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var bottomPlayer: ConstraintLayout
    private lateinit var buttonClickView: View
    private lateinit var imageAlbum: ImageView
    private lateinit var textTitle: TextView
    private lateinit var textSubTitle: TextView
    private lateinit var progressBar: ProgressBar
    private lateinit var buttonPlay: ImageView
    private lateinit var buttonClose: ImageView

    /** 隐藏播放器 **/
    // 淡出并隐藏迷你播放器，同时在播放中则暂停音频
    fun hidePlayer() {
        val hideAnim = AnimationUtils.loadAnimation(mainActivity, android.R.anim.fade_out)
        // Only a visible card is hidden and faded, so repeated calls don't replay the animation.
        // The pause check below still runs either way.
        if (viewPlayer.visibility == View.VISIBLE) {
            viewPlayer.visibility = View.GONE
            viewPlayer.startAnimation(hideAnim)
        }
        if (mediaManager.isPlaying()) {
            mediaManager.pause()
        }
    }

    /** 初始化视图 **/
    fun initViews() {
        viewPlayer = mainActivity.findViewById(R.id.view_player)
        bottomPlayer = mainActivity.findViewById(R.id.bottom_player)
        buttonClickView = mainActivity.findViewById(R.id.bottom_player_click_view)
        // The same listener serves the click area, play button and close button; onClick tells
        // them apart by identity.
        buttonClickView.setOnClickListener(this)
        imageAlbum = mainActivity.findViewById(R.id.image_album)
        textTitle = mainActivity.findViewById(R.id.text_music_title)
        textSubTitle = mainActivity.findViewById(R.id.text_music_subtitle)
        progressBar = mainActivity.findViewById(R.id.bottomProgressBar)
        buttonPlay = mainActivity.findViewById(R.id.playButton)
        buttonPlay.setOnClickListener(this)
        buttonClose = mainActivity.findViewById(R.id.closeButton)
        buttonClose.setOnClickListener(this)
    }

    /** 设置播放器外边距 **/
    fun setBottomMarginMedium() {
        // The cast assumes the card's parent is a ConstraintLayout; any other parent would throw
        // ClassCastException.
        val params = viewPlayer.layoutParams as ConstraintLayout.LayoutParams
        params.bottomMargin = DisplayUtil.dpToPx(viewPlayer.context, 45f)
        // Assigning the params back is what applies the new margin to the layout.
        viewPlayer.layoutParams = params
    }

    fun setBottomMarginSmall() {
        val params = viewPlayer.layoutParams as ConstraintLayout.LayoutParams
        params.bottomMargin = DisplayUtil.dpToPx(viewPlayer.context, 10f)
        viewPlayer.layoutParams = params
    }

    fun setBottomMarginLarge() {
        val params = viewPlayer.layoutParams as ConstraintLayout.LayoutParams
        params.bottomMargin = DisplayUtil.dpToPx(viewPlayer.context, 55f)
        viewPlayer.layoutParams = params
    }

    /** 显示播放器 **/
    fun showPlayer() {
        val showAnim = AnimationUtils.loadAnimation(mainActivity, android.R.anim.fade_in)
        // Only a GONE card is revealed; an INVISIBLE card is left unchanged.
        if (viewPlayer.visibility == View.GONE) {
            viewPlayer.visibility = View.VISIBLE
            viewPlayer.startAnimation(showAnim)
        }
    }

    // 点击事件处理：播放/暂停切换、关闭播放器或展开播放器
    override fun onClick(view: View?) {
        // A null view matches no branch, so nothing happens.
        when (view) {
            buttonPlay -> {
                if (mediaManager.isPlaying())
                    mediaManager.pause()
                else
                    mediaManager.play()
            }
            buttonClose -> {
                // Close always pauses, even when the card is already hidden.
                mediaManager.pause()
                hidePlayer()
            }
            buttonClickView -> mainActivity.expandSheet()
        }
    }

    // 观察播放状态：更新 UI 及控件状态
    fun observePlayback() {
        // 注册播放回调，监听进度、状态及事件
        mediaManager.registerCallback(object : MediaListener {
            override fun onPlaybackProgress(progress: Int, max: Int) {
                progressBar.progress = progress
                progressBar.max = max
                val currentModel = mediaManager.currentModel
                // The clock text replaces the subtitle only when the current model has no info or
                // there is no current model. For example, progress 65 and max 200 become the
                // formatted 65 and 200 joined by a slash.
                if (TextUtils.isEmpty(currentModel?.info)) {
                    textSubTitle.text = String.format(
                        "%s/%s",
                        TimeFormatter.formatClock(progress),
                        TimeFormatter.formatClock(max)
                    )
                }
            }

            // Every status change is recorded for statistics before the UI is updated.
            override fun onStatusChanged(model: PlayModel) {
                // 统计播放的音频
                StatisticsUtil.recordPlayAudio(mainActivity, model)
                textTitle.text = model.title
                // If info is empty, the next progress tick overwrites this with the clock text.
                textSubTitle.text = model.info
                // A null or empty albumPic falls back to the bundled placeholder image.
                if (TextUtils.isEmpty(model.albumPic)) {
                    Glide.with(AppController.instance)
                        .load(R.mipmap.placeholder)
                        .into(imageAlbum)
                } else {
                    Glide.with(AppController.instance)
                        .load(model.albumPic)
                        .into(imageAlbum)
                }
                // While live, the progress bar is hidden.
                progressBar.visibility =
                    if (mediaManager.isLive()) View.GONE else View.VISIBLE
            }

            // 处理播放事件（播放/暂停），更新 UI 显示及图标
            override fun onIncident(type: MediaIncident) {
                when (type) {
                    MediaIncident.MediaPlay -> {
                        // A play incident always shows the card, so a card hidden by close comes
                        // back when playback resumes.
                        showPlayer()
                        // The live state shows the stop icon instead of pause.
                        buttonPlay.setImageResource(
                            if (mediaManager.isLive()) R.mipmap.player_stop else R.mipmap.player_pause
                        )
                    }
                    // Only play and pause change the icon; all other incidents are ignored.
                    MediaIncident.MediaPause -> {
                        buttonPlay.setImageResource(R.mipmap.player_play)
                    }
                    else -> {}
                }
            }
        })
    }
}
