/*
 * Gives implementers a single property that exposes an AudioService.
 */
package app.media

import cn.tortaren.www.frence.service.AudioService

interface AudioServiceProvider {
    val audioService: AudioService
}
