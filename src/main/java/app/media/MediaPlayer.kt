/*
 * Contract for a player of one URL at a time: load it, then prepare, play, pause, seek, change
 * speed and stop, with events sent to the listener given to setEventListener; release ends use.
 */
package app.media

interface MediaPlayer {
    val currentPosition: Int
    val duration: Int
    val url: String
    fun setPlaybackSpeed(speed: Float)
    fun seekTo(position: Int)
    fun load(url: String)
    val isPlaying: Boolean
    fun setReferer(referer: String)
    fun isHlsStream(): Boolean
    fun release()
    fun setEventListener(listener: MediaEventListener)
    fun play()
    fun pause()
    fun isLocalFile(): Boolean
    fun isPrepared(): Boolean
    fun stop()
    fun prepare()
}
