/*
 * Interface for looking up a thumbnail by time and resolution, with a replaceable or resettable
 * track list.
 */
package com.bitmovin.player.thumbnail

import com.bitmovin.player.api.media.thumbnail.Thumbnail
import com.bitmovin.player.di.singletons.Resolution as e0

internal interface s {
    fun getThumbnail(time: Double, forResolution: e0): Thumbnail?
    fun updateTracks(thumbnailTracks: List<ThumbnailTrack2>)
    fun reset()
}
