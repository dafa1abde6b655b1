package cn.tortaren.www.frence.media

/**
 * Player events that AudioService hands to every MediaListener.
 */
enum class MediaIncident {
    MediaPlay, MediaPause, MediaFinish, MediaPrepared, MediaUpdate, MediaError, BufferingStart, BufferingEnd
}
