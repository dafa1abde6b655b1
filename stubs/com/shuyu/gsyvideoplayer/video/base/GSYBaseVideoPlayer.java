// Stand-in for GSYVideoPlayer's GSYBaseVideoPlayer: a plain view with cover, start button, play state and fullscreen copy; renders no video.
package com.shuyu.gsyvideoplayer.video.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;

/**
 * Renders nothing: no media player or surface is ever created, so play state changes only through
 * the steps below and their posted callbacks, whereas GSYVideoPlayer's base view is driven by a
 * real player.
 */
public abstract class GSYBaseVideoPlayer extends FrameLayout implements SeekBar.OnSeekBarChangeListener {
    private static final int CURRENT_STATE_NORMAL = 0, CURRENT_STATE_PREPAREING = 1, CURRENT_STATE_PLAYING = 2, CURRENT_STATE_PAUSE = 5;

    protected int mCurrentState = -1;
    protected int mRotate;
    protected boolean mFullAnimEnd, mIfCurrentIsFullscreen, mShowFullAnimation, mLockCurScreen, mNeedLockFull, mLooping;
    protected String mUrl, mTitle, mPlayTag = "";
    protected int mPlayPosition = -1;
    protected VideoAllCallBack mVideoAllCallBack;
    protected OrientationUtils mOrientationUtils;
    protected ViewGroup mTextureViewContainer, mThumbImageViewLayout, mBottomContainer;
    protected View mStartButton;
    protected ImageView mFullscreenButton, mBackButton, mLockScreen;
    protected TextView mTitleTextView, mCurrentTimeTextView, mTotalTimeTextView;
    protected SeekBar mProgressBar;
    protected ProgressBar mBottomProgressBar;
    private GSYBaseVideoPlayer mSourcePlayer;

    public GSYBaseVideoPlayer(Context context, Boolean fullFlag) {
        super(context);
        mIfCurrentIsFullscreen = fullFlag;
        init(context);
    }

    public GSYBaseVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    public GSYBaseVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public abstract int getLayoutId();

    private <T extends View> T find(String name) {
        return findViewById(getResources().getIdentifier(name, "id", getContext().getPackageName()));
    }

    private void show(View view, int visibility) {
        if (view != null) setViewShowState(view, visibility);
    }

    protected void init(Context context) {
        View.inflate(context, getLayoutId(), this);
        mTextureViewContainer = find("surface_container");
        mThumbImageViewLayout = find("thumb");
        mStartButton = find("start");
        mBottomContainer = find("layout_bottom");
        mCurrentTimeTextView = find("current");
        mProgressBar = find("progress");
        mTotalTimeTextView = find("total");
        mFullscreenButton = find("fullscreen");
        mTitleTextView = find("title");
        mBackButton = find("back");
        mLockScreen = find("lock_screen");
        mBottomProgressBar = find("bottom_progressbar");
        if (mStartButton != null) mStartButton.setOnClickListener(v -> clickStartIcon());
        if (mProgressBar != null) mProgressBar.setOnSeekBarChangeListener(this);
        if (mFullscreenButton != null) {
            int res = mIfCurrentIsFullscreen ? getShrinkImageRes() : getEnlargeImageRes();
            if (res != 0) mFullscreenButton.setImageResource(res);
            mFullscreenButton.setOnClickListener(v -> {
                if (mIfCurrentIsFullscreen && mSourcePlayer != null) mSourcePlayer.clearFullscreenLayout();
                else startWindowFullscreen(getContext(), true, true);
            });
        }
        if (mBackButton != null) mBackButton.setOnClickListener(v -> {
            if (mIfCurrentIsFullscreen && mSourcePlayer != null) mSourcePlayer.clearFullscreenLayout();
        });
        if (mTextureViewContainer != null) mTextureViewContainer.setOnTouchListener((v, e) -> {
            if (e.getAction() == MotionEvent.ACTION_UP) onClickUiToggle(e);
            return true;
        });
    }

    // ---- options (GSYVideoOptionBuilder.build) ----

    public void setUp(String url, boolean cacheWithPlay, String title) {
        // cacheWithPlay is ignored; GSYVideoPlayer uses it to play through its cache.
        mUrl = url;
        mTitle = title;
        if (mTitleTextView != null) mTitleTextView.setText(title);
    }

    public void setPlayTag(String playTag) { mPlayTag = playTag; }

    public void setPlayPosition(int playPosition) { mPlayPosition = playPosition; }

    public void setLooping(boolean looping) { mLooping = looping; }

    public void setShowFullAnimation(boolean showFullAnimation) { mShowFullAnimation = showFullAnimation; }

    public void setNeedLockFull(boolean needLockFull) { mNeedLockFull = needLockFull; }

    public void setVideoAllCallBack(VideoAllCallBack callBack) { mVideoAllCallBack = callBack; }

    // ---- play state ----

    protected void setStateAndUi(int state) {
        mCurrentState = state;
        if (state == CURRENT_STATE_NORMAL) changeUiToNormal();
        else if (state == CURRENT_STATE_PREPAREING) changeUiToPreparingShow();
        else if (state == CURRENT_STATE_PLAYING) changeUiToPlayingShow();
        updateStartImage();
    }

    private void clickStartIcon() {
        if (mCurrentState == CURRENT_STATE_PLAYING) setStateAndUi(CURRENT_STATE_PAUSE);
        else if (mCurrentState == CURRENT_STATE_PAUSE) setStateAndUi(CURRENT_STATE_PLAYING);
        else if (mCurrentState != CURRENT_STATE_PREPAREING) startPlayLogic();
    }

    /** Becomes the manager's current player, then reports preparing and (posted) prepared/playing. */
    public void startPlayLogic() {
        GSYVideoManager.releaseAllVideos();
        GSYVideoManager.instance().setPlayer(this, mPlayTag, mPlayPosition);
        setStateAndUi(CURRENT_STATE_PREPAREING);
        if (mVideoAllCallBack != null) mVideoAllCallBack.onStartPrepared(mUrl, mTitle, this);
        // Stands in for asynchronous preparing: the prepared and playing steps run on a later turn
        // of the view's message queue. They are skipped if the state has left PREPAREING by then,
        // as after releaseAllVideos.
        post(() -> {
            if (mCurrentState != CURRENT_STATE_PREPAREING) return;
            if (mVideoAllCallBack != null) mVideoAllCallBack.onPrepared(mUrl, mTitle, this);
            startAfterPrepared();
            setStateAndUi(CURRENT_STATE_PLAYING);
        });
    }

    /** Called by GSYVideoManager.releaseAllVideos. */
    public void onVideoReset() {
        setStateAndUi(CURRENT_STATE_NORMAL);
    }

    protected void startAfterPrepared() {}

    protected void changeUiToNormal() {
        show(mThumbImageViewLayout, VISIBLE);
        show(mStartButton, VISIBLE);
        show(mBottomContainer, INVISIBLE);
    }

    protected void changeUiToPreparingShow() {
        show(mStartButton, INVISIBLE);
    }

    protected void changeUiToPlayingShow() {
        show(mStartButton, VISIBLE);
        show(mBottomContainer, VISIBLE);
    }

    protected void changeUiToPlayingBufferingShow() {
        show(mStartButton, INVISIBLE);
    }

    protected void onClickUiToggle(MotionEvent e) {
        if (mCurrentState != CURRENT_STATE_PLAYING && mCurrentState != CURRENT_STATE_PAUSE) return;
        int visibility = mStartButton != null && mStartButton.getVisibility() == VISIBLE ? INVISIBLE : VISIBLE;
        show(mStartButton, visibility);
        show(mBottomContainer, visibility);
    }

    protected void setViewShowState(View view, int visibility) {
        view.setVisibility(visibility);
    }

    protected void updateStartImage() {}

    protected void showWifiDialog() {
        // Starts playing at once; GSYVideoPlayer shows a dialog asking the user first.
        startPlayLogic();
    }

    protected void onSurfaceAvailable(Surface surface) {}

    protected void onSurfaceUpdated(Surface surface) {}

    /**
     * Seeking does nothing, since these progress bar callbacks are empty.
     */
    @Override public void onStartTrackingTouch(SeekBar seekBar) {}

    @Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {}

    @Override public void onStopTrackingTouch(SeekBar seekBar) {}

    /**
     * 0 means no icon, so init leaves the fullscreen button's inflated image; GSYVideoPlayer's
     * return its shrink and enlarge drawables.
     */
    public int getShrinkImageRes() { return 0; }

    public int getEnlargeImageRes() { return 0; }

    // ---- fullscreen / small window: a copy of this player added to the activity content ----

    private GSYBaseVideoPlayer addCopy(Activity activity, boolean full, FrameLayout.LayoutParams params) {
        GSYBaseVideoPlayer player;
        try {
            player = getClass().getConstructor(Context.class, Boolean.class).newInstance(activity, full);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        player.mSourcePlayer = this;
        cloneParams(this, player);
        player.setBackgroundColor(Color.BLACK);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(player, params);
        player.setStateAndUi(player.mCurrentState);
        GSYVideoManager manager = GSYVideoManager.instance();
        if (manager.getPlayer() == this) manager.setPlayer(player, manager.getPlayTag(), manager.getPlayPosition());
        return player;
    }

    /**
     * actionBar and statusBar are ignored and no enter animation runs; GSYVideoPlayer hides the
     * bars as those flags ask and animates into fullscreen.
     */
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        Activity activity = CommonUtil.scanForActivity(context);
        View old = activity.findViewById(getFullId());
        if (old != null) ((ViewGroup) old.getParent()).removeView(old);
        GSYBaseVideoPlayer player = addCopy(activity, true, new FrameLayout.LayoutParams(-1, -1));
        player.setId(getFullId());
        mFullAnimEnd = true;
        mIfCurrentIsFullscreen = true;
        GSYVideoManager.instance().setLastListener(this);
        if (mVideoAllCallBack != null) mVideoAllCallBack.onEnterFullscreen(mUrl, mTitle, player);
        return player;
    }

    /**
     * actionBar and statusBar are ignored here too.
     */
    public GSYBaseVideoPlayer showSmallVideo(Point size, boolean actionBar, boolean statusBar) {
        return addCopy(CommonUtil.scanForActivity(getContext()), false, new FrameLayout.LayoutParams(size.x, size.y, Gravity.END | Gravity.BOTTOM));
    }

    protected void cloneParams(GSYBaseVideoPlayer from, GSYBaseVideoPlayer to) {
        to.setUp(from.mUrl, false, from.mTitle);
        to.mPlayTag = from.mPlayTag;
        to.mPlayPosition = from.mPlayPosition;
        to.mLooping = from.mLooping;
        to.mNeedLockFull = from.mNeedLockFull;
        to.mVideoAllCallBack = from.mVideoAllCallBack;
        to.mCurrentState = from.mCurrentState;
    }

    /** Called by GSYVideoManager.backFromWindowFull on the player the fullscreen copy was made from. */
    public void onBackFullscreen() {
        clearFullscreenLayout();
    }

    /** Called on the player the fullscreen copy was made from (Back, or the copy's back/fullscreen button). */
    public void clearFullscreenLayout() {
        mIfCurrentIsFullscreen = false;
        backToNormal();
    }

    /** Removes the fullscreen copy and hands its state back to the player it was copied from. */
    protected void backToNormal() {
        // Removes the copy at once, without the rotate-back delay GSYVideoPlayer waits for before
        // restoring the player.
        View view = CommonUtil.scanForActivity(getContext()).findViewById(getFullId());
        if (!(view instanceof GSYBaseVideoPlayer)) return;
        GSYBaseVideoPlayer full = (GSYBaseVideoPlayer) view, source = full.mSourcePlayer;
        ((ViewGroup) full.getParent()).removeView(full);
        cloneParams(full, source);
        source.setStateAndUi(source.mCurrentState);
        GSYVideoManager manager = GSYVideoManager.instance();
        if (manager.getPlayer() == full) manager.setPlayer(source, manager.getPlayTag(), manager.getPlayPosition());
        if (source.mVideoAllCallBack != null) source.mVideoAllCallBack.onQuitFullscreen(source.mUrl, source.mTitle, source);
    }

    // ---- getters ----

    public GSYBaseVideoPlayer getCurrentPlayer() {
        Activity activity = CommonUtil.scanForActivity(getContext());
        View full = activity == null ? null : activity.findViewById(getFullId());
        return full instanceof GSYBaseVideoPlayer && ((GSYBaseVideoPlayer) full).mSourcePlayer == this ? (GSYBaseVideoPlayer) full : this;
    }

    public int getFullId() { return GSYVideoManager.FULLSCREEN_ID; }

    public boolean isIfCurrentIsFullscreen() { return mIfCurrentIsFullscreen; }

    public TextView getTitleTextView() { return mTitleTextView; }

    public ImageView getBackButton() { return mBackButton; }

    public ImageView getFullscreenButton() { return mFullscreenButton; }

    /**
     * Always 0, as no video is decoded; the same holds for the height.
     */
    public int getCurrentVideoWidth() { return 0; }

    public int getCurrentVideoHeight() { return 0; }
}
