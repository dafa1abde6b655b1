/*
 * Callbacks for playback progress as position and duration, PlayModel status changes and
 * MediaIncident events.
 */
package app.media

import app.model.PlayModel
import cn.tortaren.www.frence.media.MediaIncident

interface MediaListener {
    fun onPlaybackProgress(position: Int, duration: Int)
    fun onStatusChanged(playModel: PlayModel)
    fun onIncident(incident: MediaIncident)
}
