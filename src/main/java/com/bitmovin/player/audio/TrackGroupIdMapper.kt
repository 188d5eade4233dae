/*
 * Hands out stable string ids for track groups, counting up from "0", and maps an id back to its
 * group.
 */
package com.bitmovin.player.audio

import com.google.android.exoplayer2.source.TrackGroup

import javax.inject.Inject

internal class TrackGroupIdMapper @Inject constructor() : AudioTrackIdStorage {
    private var counter = 0
    private val idGenerator = { counter++.toString() }

    private val trackIds = mutableMapOf<TrackGroup, String>()

    override fun getTrackId(trackGroup: TrackGroup) = trackIds
        .getOrPut(trackGroup) { idGenerator() }

    /**
     * Linear scan over stored pairs; returns null for an id never handed out.
     */
    override fun findTrackGroup(trackId: String): TrackGroup? = trackIds
        .firstNotNullOfOrNull { (key, value) -> key.takeIf { value == trackId } }
}
