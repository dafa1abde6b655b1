// Stand-in for GSYVideoPlayer's OrientationUtils: click rotation to landscape and back; no sensor listener.
package com.shuyu.gsyvideoplayer.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

public class OrientationUtils {
    private final Activity mActivity;
    private boolean mLand;

    public OrientationUtils(Activity activity, GSYBaseVideoPlayer player) {
        mActivity = activity;
    }

    /**
     * Empty, like setRotateWithSystem and releaseListener: no sensor listener exists here for
     * these to switch, unlike GSYVideoPlayer's.
     */
    public void setEnable(boolean enable) {}

    public void setRotateWithSystem(boolean rotateWithSystem) {}

    public void resolveByClick() {
        mLand = !mLand;
        mActivity.setRequestedOrientation(mLand ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /** Back to portrait; returns the delay (ms) to wait for the rotation, 0 if already portrait. */
    public int backToProtVideo() {
        if (!mLand) return 0;
        resolveByClick();
        return 500;
    }

    public void releaseListener() {}
}
