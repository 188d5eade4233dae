/*
 * Builds the complete media source for one source ID. It looks up the source, gets its network
 * factories, picks a media source factory by source type, and builds the primary source from a
 * media item. DRM error and download quality listeners are attached on the main handler, and
 * timeline tracking is added. The primary source is then merged with any side-loaded subtitle
 * sources, whose formats are reported first.
 */
package com.bitmovin.player.di

import android.os.Handler
import com.bitmovin.player.api.PlayerConfig
import com.bitmovin.player.api.source.SourceType
import com.bitmovin.player.di.MediaSourceFactory as MediaSourceProvider
import com.bitmovin.player.drm4.DrmErrorListener
import com.bitmovin.player.exoplayer.SubtitleMediaSource
import com.bitmovin.player.source.SourceProvider
import com.bitmovin.player.source2.SourceEventListener
import com.bitmovin.player.track2.DownloadQualityTranslator
import com.google.android.exoplayer2.drm.DrmSessionManagerProvider
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.MediaSourceFactory
import javax.inject.Inject

internal class PlaybackEngine @Inject constructor(
    private val sourceId: String,
    private val playerConfig: PlayerConfig,
    private val mainHandler: Handler,
    private val sourceProvider: SourceProvider,
    private val mediaSourceListener: SourceEventListener,
    private val dataSourceFactoryProvider: EventPublisher,
    private val mediaSourceFactoryProvider: SegmentTracker,
    private val subtitleMediaSourceFactory: LoadControl,
    private val downloadQualityTranslator: DownloadQualityTranslator
): MediaSourceProvider {
    override fun createMediaSource(
        drmSessionManagerProvider: DrmSessionManagerProvider
    ): MediaSource {
        val source = sourceProvider.getSourceById(sourceId)
        val dataSourceFactory = dataSourceFactoryProvider.create(source)
        // The when covers every SourceType, so a new source type needs a new branch here.
        val primaryMediaSourceFactory: MediaSourceFactory = when (source.config.type) {
            SourceType.Progressive -> {
                mediaSourceFactoryProvider.createSourceFactory(dataSourceFactory)
            }
            SourceType.Dash -> {
                mediaSourceFactoryProvider.createDashFactory(dataSourceFactory)
            }
            SourceType.Hls -> {
                mediaSourceFactoryProvider.createHlsFactory(dataSourceFactory)
            }
            SourceType.Smooth -> {
                mediaSourceFactoryProvider.createSsFactory(dataSourceFactory)
            }
        }
        // The DRM provider must be set before createMediaSource so that the created source uses
        // it.
        primaryMediaSourceFactory.setDrmSessionManagerProvider(drmSessionManagerProvider)

        val primaryMediaSource = primaryMediaSourceFactory.createMediaSource(createMediaItem(source, playerConfig))
        primaryMediaSource.addDrmEventListener(
            mainHandler,
            DrmErrorListener(source.deficiencyService),
        )
        primaryMediaSource.addEventListener(mainHandler, downloadQualityTranslator)
        val mediaSource = addTimelineTracking(primaryMediaSource, mediaSourceListener, source.config.type)
        // Subtitles load through the holder's data factory, so they get the same cache wrapping as
        // media segments.
        val subtitleSources = subtitleMediaSourceFactory.createSubtitleSources(source.config.subtitleTracks, dataSourceFactory.dataDataSourceFactory)

        // Formats are reported before merging, and only for the subtitle tracks that survived
        // filtering.
        mediaSourceListener.onSubtitleFormatsChanged(subtitleSources.map(SubtitleMediaSource::getFormat))

        return mergeMediaSources(mediaSource, subtitleSources)
    }
}
