/*
 * Declares a single call that builds a MediaSource from a DRM session manager provider, and that
 * may throw playback or I/O errors.
 */
package com.bitmovin.player.di

import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.drm.DrmSessionManagerProvider
import com.google.android.exoplayer2.source.MediaSource
import java.io.IOException

internal interface MediaSourceFactory {
    @Throws(ExoPlaybackException::class, IOException::class)
    fun createMediaSource(drmSessionManagerProvider: DrmSessionManagerProvider): MediaSource
}
