/*
 * Commands that select audio or video quality by id and audio or subtitle tracks; the subtitle id
 * may be null.
 */
package com.bitmovin.player.track2

internal interface TrackSelectionController2 {
    fun setAudioQuality(qualityId: String)

    fun setAudioTrack(trackId: String)

    fun setSubtitleTrack(trackId: String?)

    fun setVideoQuality(qualityId: String)
}
