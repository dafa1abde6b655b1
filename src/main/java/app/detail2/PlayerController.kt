/*
 * Drives a playback screen: it forwards button and seek-bar input to MediaManager and redraws the
 * screen from the callbacks MediaManager sends back. bindViews looks up the views, wires the click
 * and seek listeners, then calls observeMedia, so the media callback is registered only after
 * every view it touches exists. Status changes refresh the artwork, title, info and whether next
 * and previous are enabled. Progress callbacks move the bar and the clocks, and incidents swap the
 * play icon and toggle the buffering spinner. The seeking flag is state shared between the seek
 * listener and the progress callback.
 */
package app.detail2

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView
import app.media.MediaListener
import app.model.PlayModel
import app.util.Navigator
import app.util.TimeFormatter
import cn.tortaren.www.frence.AppController
import cn.tortaren.www.frence.MainActivity
import cn.tortaren.www.frence.R
import cn.tortaren.www.frence.media.MediaIncident
import cn.tortaren.www.frence.media.MediaManager
import com.bumptech.glide.Glide

/**
 * Keeps the activity for collapsing and sharing, and the media manager whose controls it calls and
 * whose callbacks it listens to; none of its views exist until bindViews runs.
 */
class PlayerController(mainActivity: MainActivity, mediaManager: MediaManager) : View.OnClickListener {

    private val mainActivity: MainActivity
    private val mediaManager: MediaManager

    private lateinit var textTitle: TextView
    private lateinit var textInfo: TextView

    private lateinit var buttonClose: ImageView

    private lateinit var buttonPlay: ImageView

    private lateinit var buttonNext: ImageView

    private lateinit var buttonPrevious: ImageView

    private lateinit var albumImage: ImageView

    private lateinit var textProgress: TextView

    private lateinit var textDuration: TextView

    private lateinit var seekBar: SeekBar

    private lateinit var bufferingBar: ProgressBar

    private lateinit var buttonShare: ImageView

    /**
     * True from the moment the user touches the seek bar thumb until release; while set,
     * onPlaybackProgress leaves the bar and both clocks alone so playback updates don't pull the
     * thumb back under the finger.
     */
    private var seeking = false

    init {
        this.mainActivity = mainActivity
        this.mediaManager = mediaManager
    }

    /**
     * Must run once with the inflated player layout before any click or media callback, because
     * every view field is lateinit and the listener registered by observeMedia at the end writes
     * to them.
     */
    fun bindViews(layoutView: View) {
        buttonClose = layoutView.findViewById(R.id.buttonClose)
        buttonClose.setOnClickListener(this)
        buttonShare = layoutView.findViewById(R.id.buttonShare)
        buttonShare.setOnClickListener(this)
        albumImage = layoutView.findViewById(R.id.imageAlbum)
        textTitle = layoutView.findViewById(R.id.textTitle)
        textInfo = layoutView.findViewById(R.id.textSubTitle)
        textProgress = layoutView.findViewById(R.id.textProgress)
        textDuration = layoutView.findViewById(R.id.textDuration)
        seekBar = layoutView.findViewById(R.id.seekBar)
        bufferingBar = layoutView.findViewById(R.id.progressBarBuffering)
        buttonPrevious = layoutView.findViewById(R.id.buttonPrevious)
        buttonPrevious.setOnClickListener(this)
        buttonPlay = layoutView.findViewById(R.id.buttonPlay)
        buttonPlay.setOnClickListener(this)
        buttonNext = layoutView.findViewById(R.id.buttonNext)
        buttonNext.setOnClickListener(this)
        // Both stay disabled until the first onStatusChanged reports whether the queue has an item
        // on that side.
        buttonPrevious.isEnabled = false
        buttonNext.isEnabled = false
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                seeking = false
                if (seekBar != null) {
                    // seekTo receives the bar's progress multiplied by 1000, so releasing the
                    // thumb at progress 75 asks for 75000.
                    mediaManager.seekTo(seekBar.progress * 1000)
                }
            }

            // This fires for drags and for programmatic updates, so the clock follows the thumb
            // during a drag even while onPlaybackProgress is skipped.
            override fun onProgressChanged(seekbar: SeekBar?, progress: Int, fromUser: Boolean) {
                textProgress.text = TimeFormatter.formatClock(progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                seeking = true
            }

        })
        observeMedia()
    }

    /**
     * Dispatches by comparing the clicked view with the bound buttons; play toggles on the
     * manager's current isPlaying state, not on the icon that is shown.
     */
    override fun onClick(view: View?) {
        if (view == buttonClose) {
            mainActivity.collapseSheet()
        } else if (view == buttonPlay) {
            if (mediaManager.isPlaying()) {
                mediaManager.pause()
            } else {
                mediaManager.play()
            }
        } else if (view == buttonNext) {
            mediaManager.playNext()
        } else if (view == buttonPrevious) {
            mediaManager.playPrevious()
        } else if (view == buttonShare) {
            val playModel = mediaManager.currentModel
            // With no current model, share does nothing.
            if (playModel != null) {
                Navigator.shareContent(mainActivity, playModel.title, playModel.id)
            }
        }
    }

    fun observeMedia() {
        mediaManager.registerCallback(object : MediaListener {
            override fun onStatusChanged(playModel: PlayModel) {
                // TextUtils.isEmpty is true for null as well as for an empty string, so a model
                // with no album picture gets the placeholder; Glide is started from
                // AppController.instance rather than from the activity.
                if (TextUtils.isEmpty(playModel.albumPic)) {
                    Glide.with(AppController.instance).load(R.mipmap.placeholder).into(albumImage)
                } else {
                    Glide.with(AppController.instance).load(playModel.albumPic).into(albumImage)
                }
                // A missing neighbour dims its button to 40% opacity as well as disabling it, so
                // the disabled state is visible.
                if (mediaManager.hasNext()) {
                    buttonNext.isEnabled = true
                    buttonNext.alpha = 1f
                } else {
                    buttonNext.isEnabled = false
                    buttonNext.alpha = 0.4f
                }
                if (mediaManager.hasPrevious()) {
                    buttonPrevious.isEnabled = true
                    buttonPrevious.alpha = 1f
                } else {
                    buttonPrevious.isEnabled = false
                    buttonPrevious.alpha = 0.4f
                }
                textTitle.setText(playModel.title)
                textInfo.setText(playModel.info)
                buttonNext.isEnabled = mediaManager.hasNext()
                buttonPrevious.isEnabled = mediaManager.hasPrevious()
            }

            override fun onPlaybackProgress(current: Int, duration: Int) {
                if (!seeking) {
                    seekBar.progress = current
                    seekBar.max = duration
                    textProgress.text = TimeFormatter.formatClock(current)
                    textDuration.text = TimeFormatter.formatClock(duration)
                }
            }

            override fun onIncident(type: MediaIncident) {
                // Only play, pause and buffering incidents change the view; any other incident
                // type is ignored.
                when (type) {
                    MediaIncident.MediaPlay -> {
                        // When live, the play button shows stop instead of pause.
                        buttonPlay.setImageResource(if (mediaManager.isLive()) R.mipmap.stop_black else R.mipmap.pause_black)
                    }
                    MediaIncident.MediaPause -> {
                        buttonPlay.setImageResource(R.mipmap.play_black)
                    }
                    // The buffering spinner is visible between BufferingStart and BufferingEnd and
                    // is removed from the layout after BufferingEnd.
                    MediaIncident.BufferingStart -> bufferingBar.visibility = View.VISIBLE
                    MediaIncident.BufferingEnd -> bufferingBar.visibility = View.GONE
                    else -> {}
                }
            }
        })
    }
}
