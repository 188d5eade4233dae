/*
 * Declares one operation that turns subtitle tracks into subtitle media sources, fetching them
 * through the given data source factory.
 */
package com.bitmovin.player.di

import com.bitmovin.player.api.media.subtitle.SubtitleTrack
import com.bitmovin.player.exoplayer.SubtitleMediaSource
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.upstream.DataSource

internal interface LoadControl {
    /**
     * Callers must handle ExoPlaybackException, which this annotation also exposes to Java
     * callers.
     */
    @Throws(ExoPlaybackException::class)
    fun createSubtitleSources(tracks: List<SubtitleTrack>, dataSourceFactory: DataSource.Factory): List<SubtitleMediaSource>
}
