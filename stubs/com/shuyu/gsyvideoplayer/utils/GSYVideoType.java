// Stand-in for GSYVideoPlayer's GSYVideoType: the default show type (0) only.
package com.shuyu.gsyvideoplayer.utils;

public class GSYVideoType {
    /**
     * Fixed at 0; GSYVideoPlayer's returns whatever setShowType last set.
     */
    public static int getShowType() { return 0; }
}
