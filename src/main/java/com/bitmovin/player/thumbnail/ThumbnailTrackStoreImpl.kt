/*
 * Keeps loaded thumbnail tracks in memory. updateTracks appends to the existing list instead of
 * replacing it, reset empties it, and getThumbnail passes the tracks, the resolution and the time
 * through two calls to a.
 */
package com.bitmovin.player.thumbnail

import com.bitmovin.player.api.media.thumbnail.Thumbnail
import com.bitmovin.player.di.singletons.Resolution
import javax.inject.Inject

internal class ThumbnailTrackStoreImpl @Inject constructor() : s {
    private var thumbnailTracks: List<ThumbnailTrack2> = emptyList()

    override fun updateTracks(tracks: List<ThumbnailTrack2>) {
        thumbnailTracks = thumbnailTracks + tracks
    }

    override fun getThumbnail(time: Double, resolution: Resolution): Thumbnail? {
        val closestTrack = a(thumbnailTracks, resolution)
        return a(closestTrack, time)
    }

    override fun reset() {
        thumbnailTracks = emptyList()
    }
}
