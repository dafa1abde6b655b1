// Stand-in for GSYVideoPlayer's PlayerFactory: accepts the player manager class; no player is created.
package com.shuyu.gsyvideoplayer.player;

public class PlayerFactory {
    /**
     * Ignores the class, which GSYVideoPlayer's factory uses to create players.
     */
    public static void setPlayManager(Class<?> playManager) {}
}
