/*
 * Adds to ExoPlayer's DrmSessionManagerProvider a getter that returns a DrmSessionManager without
 * taking a MediaItem.
 */
package com.bitmovin.player.source2

import com.google.android.exoplayer2.drm.DrmSessionManager
import com.google.android.exoplayer2.drm.DrmSessionManagerProvider

interface CustomDrmSessionManagerProvider: DrmSessionManagerProvider {

    fun getDrmSessionManager(): DrmSessionManager
}
