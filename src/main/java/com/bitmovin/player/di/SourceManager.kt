/*
 * Builds subtitle media sources from configured tracks. Tracks that are not text, or that have no
 * URL, are skipped without a report. Tracks whose configuration cannot be built, or whose format
 * the player does not support, are reported as UnsupportedCodecOrFormat warnings and dropped.
 */
package com.bitmovin.player.di

import com.bitmovin.player.api.deficiency.SourceWarningCode
import com.bitmovin.player.api.media.TrackType
import com.bitmovin.player.api.media.subtitle.SubtitleTrack
import com.bitmovin.player.deficiency.SourceEventSink
import com.bitmovin.player.exoplayer.PlayerFacade
import com.bitmovin.player.exoplayer.SubtitleMediaSource
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.upstream.DataSource
import javax.inject.Inject

internal class SourceManager @Inject constructor(
    private val deficiencyService: SourceEventSink,
    private val exoPlayer: PlayerFacade,
) : LoadControl {

    override fun createSubtitleSources(
        tracks: List<SubtitleTrack>,
        dataSourceFactory: DataSource.Factory,
    ): List<SubtitleMediaSource> {
        // The output keeps the input order but can be shorter, and an empty track list gives an
        // empty result.
        return tracks.mapNotNull { track ->
            track.takeIf { it.type == TrackType.Text && !it.url.isNullOrEmpty() }
                ?.let {
                    val subtitleConfiguration = toSubtitleConfiguration(it) ?: run {
                        deficiencyService.reportWarning(
                            SourceWarningCode.UnsupportedCodecOrFormat,
                            track.url.orEmpty()
                        )
                        // Returning from mapNotNull skips this track without creating a media
                        // source.
                        return@mapNotNull null
                    }
                    // Each subtitle source carries the track's ID and an unset duration.
                    val mediaSource = SubtitleMediaSource.SubtitleMediaSourceFactory(dataSourceFactory)
                        .apply {
                            trackId = track.id
                        }.createMediaSource(subtitleConfiguration, C.TIME_UNSET)
                    // The format check runs on the created source, so an unsupported track is
                    // built first and then discarded.
                    mediaSource.takeIf { supportsTextFormat(exoPlayer, it.format) } ?: run {
                        deficiencyService.reportWarning(
                            SourceWarningCode.UnsupportedCodecOrFormat,
                            track.url.orEmpty()
                        )
                        null
                    }
                }
        }
    }
}
