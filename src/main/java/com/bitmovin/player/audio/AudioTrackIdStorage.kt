package com.bitmovin.player.audio

import com.google.android.exoplayer2.source.TrackGroup

/**
 * Two-way mapping between track ids and TrackGroups; lookups return null when no mapping exists.
 */
internal interface AudioTrackIdStorage {

    /**
     * Translate a given [trackId] into a ExoPlayer TrackGroup
     */
    fun findTrackGroup(trackId: String): TrackGroup?

    /**
     * Resolve the id associated with a given [trackGroup]
     */
    fun getTrackId(trackGroup: TrackGroup): String
}
