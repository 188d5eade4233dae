/*
 * Groups the objects built by injection for a single source so they can be reached from one place
 * and released together. A few, such as the store, duration and buffer-level providers, track
 * selector, factories and deficiency sink, are public for callers. Most private members are
 * referenced only in dispose. As a data class, its equality, hashCode and copy cover every
 * constructor property. Several objects are not released by dispose, including exoPlayer,
 * castSourcesManager, loaderFactory, store and the exposed factories and providers.
 */
package com.bitmovin.player.source

import com.bitmovin.player.buffer.BufferLevelProvider
import com.bitmovin.player.cast.CastSourceSelector
import com.bitmovin.player.audio.AudioTrackIdStorage
import com.bitmovin.player.audio.AudioSelectionManager
import com.bitmovin.player.audio.AudioTrackController
import com.bitmovin.player.audio.StoreTrackObserver
import com.bitmovin.player.audio2.AudioTrackSource
import com.bitmovin.player.deficiency.SourceEventSink
import com.bitmovin.player.dashmetadata.DashEventStreamMetadataTranslator
import com.bitmovin.player.dashmetadata.MetadataItem
import com.bitmovin.player.dashmetadata.QualityPolicy as ScteMetadataTranslator
import com.bitmovin.player.di.MediaSourceFactory
import com.bitmovin.player.di.singletons.MetadataTrack
import com.bitmovin.player.drm3.DrmSourceHandler
import com.bitmovin.player.exoplayer.PlayerFacade
import com.bitmovin.player.providers.BufferController
import com.bitmovin.player.quality.AdapterHolder
import com.bitmovin.player.quality.VideoQualityManager
import com.bitmovin.player.source2.ConfiguredLoaderFactory
import com.bitmovin.player.source2.CustomDrmSessionManagerProvider
import com.bitmovin.player.source2.SourceEventListener
import com.bitmovin.player.store.SelectionHost
import com.bitmovin.player.subtitle2.ForcedSubtitleSelector
import com.bitmovin.player.subtitle2.SubtitleTrackController2
import com.bitmovin.player.subtitle2.SubtitleTrackManager
import com.bitmovin.player.thumbnail.p as ThumbnailProvider
import com.bitmovin.player.timeline.DrmSessionHolder
import com.bitmovin.player.timeline.DurationProvider
import com.bitmovin.player.track2.DownloadQualityTranslator
import com.bitmovin.player.track2.TrackSelectionController2
import com.bitmovin.player.track2.TracksInfoObserver
import javax.inject.Inject

/**
 * Consolidation of the per-source-objects to dispose and have them available.
 */
internal data class SourceBundle @Inject constructor(
    private val exoPlayer: PlayerFacade,
    val store: SelectionHost,
    private val castSourcesManager: CastSourceSelector?,
    val durationService: DurationProvider,
    private val mediaSourceListener: SourceEventListener,
    val thumbnailService: ThumbnailProvider,
    val metadataSchedule: MetadataTrack<MetadataItem>,
    val mediaSourceFactory: MediaSourceFactory,
    private val availableVideoQualityProcessor: AdapterHolder,
    private val dashEventStreamMetadataTranslator: DashEventStreamMetadataTranslator,
    private val scteMetadataTranslator: ScteMetadataTranslator,
    private val dateRangeMetadataTranslator: BufferController,
    private val sourceWindowTranslator: DrmSessionHolder,
    private val drmService: DrmSourceHandler,
    val drmSessionManagerProvider: CustomDrmSessionManagerProvider,
    private val loaderFactory: ConfiguredLoaderFactory,
    val bufferLevelProvider: BufferLevelProvider,
    private val downloadQualityTranslator: DownloadQualityTranslator,
    val mediaTrackSelector: TrackSelectionController2,
    private val trackChangeObserver: TracksInfoObserver,
    private val selectedVideoQualityProcessor: VideoQualityManager,
    private val availableSubtitleTrackProcessor: SubtitleTrackManager,
    private val selectedSubtitleTrackProcessor: SubtitleTrackController2,
    private val forcedSubtitleTrackProcessor: ForcedSubtitleSelector,
    val audioTrackIdStorage: AudioTrackIdStorage,
    private val availableAudioProcessor: AudioTrackController,
    private val selectedAudioProcessor: AudioSelectionManager,
    private val preferredAudioProcessor: StoreTrackObserver,
    private val autoPreferredAudioQualityProcessor: AudioTrackSource,
    val deficiencyService: SourceEventSink,
) : Disposable {
    // Calls dispose on each listed member in sequence with no try/catch, so an exception from one
    // call skips every call after it. The first block covers source-level services, and the second
    // covers the track and quality processors.
    override fun dispose() {
        // durationService and thumbnailService are public yet released here, so any caller holding
        // them must stop using them once the bundle is disposed.
        durationService.dispose()
        mediaSourceListener.dispose()
        thumbnailService.dispose()
        // The three metadata translators are released one after another, after the media source
        // listener and thumbnail service.
        dashEventStreamMetadataTranslator.dispose()
        scteMetadataTranslator.dispose()
        dateRangeMetadataTranslator.dispose()
        sourceWindowTranslator.dispose()
        drmService.dispose()

        // The second block starts with the video quality processors, then moves to subtitle
        // processors and finally audio processors.
        availableVideoQualityProcessor.dispose()
        downloadQualityTranslator.dispose()
        trackChangeObserver.dispose()
        selectedVideoQualityProcessor.dispose()
        availableSubtitleTrackProcessor.dispose()
        selectedSubtitleTrackProcessor.dispose()
        forcedSubtitleTrackProcessor.dispose()
        // The four audio processors are released last. audioTrackIdStorage is exposed alongside
        // them but is not disposed here, so it is not reset by this method.
        availableAudioProcessor.dispose()
        selectedAudioProcessor.dispose()
        preferredAudioProcessor.dispose()
        autoPreferredAudioQualityProcessor.dispose()
    }
}
