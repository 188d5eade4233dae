package com.bitmovin.player.thumbnail

import com.bitmovin.player.api.media.thumbnail.Thumbnail
import com.bitmovin.player.di.singletons.Resolution as e0
import com.bitmovin.player.di.singletons.manhattanDistance
import com.bitmovin.player.thumbnail.ThumbnailTrack2 as j

/**
 * Null track, a track without thumbnails or a time that no thumbnail covers all give null.
 */
internal fun a(thumbnailTrack: j?, time: Double): Thumbnail? {
    val thumbnail = b(thumbnailTrack, time)

    return thumbnail
}

private fun b(thumbnailTrack: j?, time: Double): Thumbnail? {
    val thumbnails = thumbnailTrack?.thumbnails ?: return null
    // 0 when the thumbnail covers the time, positive when it starts after it
    val index = thumbnails.binarySearch {
        when {
            it.start <= time && it.end >= time -> 0
            it.start > time -> 1
            else -> -1
        }
    }
    // Negative index means no thumbnail covers the time.
    return if (index >= 0) { a(index, thumbnails, time) } else { null }
}

// Prefers the previous thumbnail when it still covers the time
private fun a(index: Int, thumbnails: List<Thumbnail>, time: Double): Thumbnail? {
    // Example: [0–5] and [5–10] at time 5 may find index 1, but index 0 still ends at 5, so it
    // wins.
    return if (index > 0 && thumbnails[index - 1].end >= time) {
        thumbnails[index - 1]
    } else {
        thumbnails[index]
    }
}

internal fun a(thumbnailTracks: List<j>, forResolution: e0): j? {
    val selectedTrack = b(thumbnailTracks, forResolution)
    return selectedTrack
}

// Adaptive track closest to the requested resolution, otherwise the first track
private fun b(thumbnailTracks: List<j>, forResolution: e0): j? {
    // An empty list gives null; without adaptive tracks the first track is used whatever its
    // resolution.
    return thumbnailTracks
        .filterIsInstance<j.AdaptiveThumbnailTrack>()
        .minByOrNull { it.resolution.manhattanDistance(forResolution) } ?: thumbnailTracks.firstOrNull()
}
