// Stand-in for GSYVideoPlayer's GSYVideoOptionBuilder: options the app sets, handed to the player by build.
package com.shuyu.gsyvideoplayer.builder;

import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public class GSYVideoOptionBuilder {
    private String mUrl, mVideoTitle, mPlayTag = "";
    private int mPlayPosition = -1;
    private boolean mCacheWithPlay, mShowFullAnimation, mNeedLockFull, mLooping;
    private VideoAllCallBack mVideoAllCallBack;

    /**
     * This setter and setRotateViewAuto, setLockLand and setNeedShowWifiTip ignore their
     * arguments, whereas GSYVideoPlayer's builder hands them to the player in build.
     */
    public GSYVideoOptionBuilder setIsTouchWiget(boolean isTouchWiget) { return this; }

    public GSYVideoOptionBuilder setUrl(String url) { mUrl = url; return this; }

    public GSYVideoOptionBuilder setVideoTitle(String videoTitle) { mVideoTitle = videoTitle; return this; }

    public GSYVideoOptionBuilder setCacheWithPlay(boolean cacheWithPlay) { mCacheWithPlay = cacheWithPlay; return this; }

    public GSYVideoOptionBuilder setRotateViewAuto(boolean rotateViewAuto) { return this; }

    public GSYVideoOptionBuilder setShowFullAnimation(boolean showFullAnimation) { mShowFullAnimation = showFullAnimation; return this; }

    public GSYVideoOptionBuilder setPlayTag(String playTag) { mPlayTag = playTag; return this; }

    public GSYVideoOptionBuilder setNeedLockFull(boolean needLockFull) { mNeedLockFull = needLockFull; return this; }

    public GSYVideoOptionBuilder setLooping(boolean looping) { mLooping = looping; return this; }

    public GSYVideoOptionBuilder setVideoAllCallBack(VideoAllCallBack callBack) { mVideoAllCallBack = callBack; return this; }

    public GSYVideoOptionBuilder setLockLand(boolean lockLand) { return this; }

    public GSYVideoOptionBuilder setNeedShowWifiTip(boolean needShowWifiTip) { return this; }

    public GSYVideoOptionBuilder setPlayPosition(int playPosition) { mPlayPosition = playPosition; return this; }

    public void build(StandardGSYVideoPlayer player) {
        player.setUp(mUrl, mCacheWithPlay, mVideoTitle);
        player.setPlayTag(mPlayTag);
        player.setPlayPosition(mPlayPosition);
        player.setLooping(mLooping);
        player.setShowFullAnimation(mShowFullAnimation);
        player.setNeedLockFull(mNeedLockFull);
        player.setVideoAllCallBack(mVideoAllCallBack);
    }
}
