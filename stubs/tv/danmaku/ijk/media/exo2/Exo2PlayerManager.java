// Stand-in for GSYVideoPlayer's Exo2PlayerManager (gsyvideoplayer-exo2): a class token for PlayerFactory only.
package tv.danmaku.ijk.media.exo2;

/**
 * Empty here, unlike GSYVideoPlayer's Exo2PlayerManager, which extends BasePlayerManager and plays
 * media through ExoPlayer.
 */
public class Exo2PlayerManager {
}
