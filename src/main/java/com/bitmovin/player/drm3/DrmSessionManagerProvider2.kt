/*
 * Contract for getting the DRM session manager to use for a given source.
 */
package com.bitmovin.player.drm3

import com.bitmovin.player.source.InternalSource
import com.google.android.exoplayer2.drm.DrmSessionManager

internal interface DrmSessionManagerProvider2 {
    fun getDrmSessionManager(source: InternalSource): DrmSessionManager
}
