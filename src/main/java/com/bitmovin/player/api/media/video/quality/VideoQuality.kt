/*
 * Describes a video quality as a value type with frame rate and size, plus a hook that picks the
 * quality to switch to by id.
 */
package com.bitmovin.player.api.media.video.quality

import com.bitmovin.player.api.media.Quality

data class VideoQuality(
    override val id: String,
    override val label: String?,
    override val bitrate: Int,
    override val codec: String?,
    val frameRate: Float,
    val width: Int,
    val height: Int,
) : Quality

/**
 * Chooses the video quality to switch to; gets the id the player would choose and returns the id to use.
 */
fun interface VideoAdaptation {
    /**
     * The returned String is used as a quality id.
     */
    fun onVideoAdaptation(data: VideoAdaptationData): String
}

/**
 * The suggested id is the only input; no list of qualities is passed.
 */
data class VideoAdaptationData(val suggested: String)
