/*
 * Treats two download states as the same track when their offline content and track identifier
 * both match.
 */
package com.bitmovin.player.drm2

import com.bitmovin.player.offline.service.BitmovinDownloadState

internal object BitmovinDownloadStateComparator {
  @JvmStatic
  fun BitmovinDownloadState.isSameTrack(other: BitmovinDownloadState): Boolean {
    return offlineContent == other.offlineContent && trackIdentifier == other.trackIdentifier
  }
}
