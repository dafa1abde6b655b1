/*
 * Callbacks a player uses to report completion, buffering, play-when-ready, playing and error
 * changes.
 */
package app.media

interface MediaEventListener {
    fun onCompletion()
    fun onBufferingChanged(buffering: Boolean)
    fun onPlayWhenReadyChanged(playWhenReady: Boolean)
    fun onPlayingChanged(playing: Boolean)
    fun onError(msg: String)
}
