// Stand-in for GSYVideoPlayer's GSYVideoManager: keeps the current player, its tag/position and the mute flag; no decoding.
package com.shuyu.gsyvideoplayer;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

public class GSYVideoManager {
    public static final int FULLSCREEN_ID = 0x00ff0f01;
    private static final GSYVideoManager INSTANCE = new GSYVideoManager();

    private GSYBaseVideoPlayer mPlayer, mLastListener;
    private String mPlayTag = "";
    private int mPlayPosition = -1;
    private boolean mNeedMute;

    public static GSYVideoManager instance() { return INSTANCE; }

    /**
     * Only forgets the current player and resets its view; no media player is released, as
     * GSYVideoPlayer's manager does.
     */
    public static void releaseAllVideos() {
        GSYBaseVideoPlayer player = INSTANCE.mPlayer;
        INSTANCE.setPlayer(null, "", -1);
        if (player != null) player.onVideoReset();
    }

    public static boolean backFromWindowFull(Context context) {
        Activity activity = CommonUtil.scanForActivity(context);
        View full = activity == null ? null : activity.findViewById(FULLSCREEN_ID);
        if (!(full instanceof GSYBaseVideoPlayer)) return false;
        if (INSTANCE.mLastListener != null) INSTANCE.mLastListener.onBackFullscreen();
        return true;
    }

    public static boolean isFullState(Activity activity) {
        return activity.findViewById(FULLSCREEN_ID) != null;
    }

    public GSYBaseVideoPlayer getPlayer() { return mPlayer; }

    public void setPlayer(GSYBaseVideoPlayer player, String tag, int position) {
        mPlayer = player;
        mPlayTag = tag;
        mPlayPosition = position;
    }

    /** The player the fullscreen copy was made from. */
    public GSYBaseVideoPlayer lastListener() { return mLastListener; }

    public void setLastListener(GSYBaseVideoPlayer lastListener) { mLastListener = lastListener; }

    public String getPlayTag() { return mPlayTag; }

    public int getPlayPosition() { return mPlayPosition; }

    public boolean isNeedMute() { return mNeedMute; }

    /**
     * Only records the flag; nothing is muted here, unlike GSYVideoPlayer's manager, which passes
     * it to the player.
     */
    public void setNeedMute(boolean needMute) { mNeedMute = needMute; }
}
