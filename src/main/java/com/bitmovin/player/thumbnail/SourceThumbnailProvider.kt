/*
 * Supplies thumbnails for one source from one of three places: a track set in the source config,
 * the image stream tags of an HLS multivariant playlist, or a DASH manifest. The configured WebVTT
 * track and the HLS image streams are loaded in coroutines on a scope owned by this object and
 * handed to thumbnailTimelineStore, which getThumbnail then reads. Loading starts from the
 * loading-state collector launched in init, and HLS loading can start again on later timeline
 * changes. The thumbnailTrackLoaded flag is shared state: once it is set, HLS manifests are
 * ignored and getThumbnail skips the DASH path. dispose detaches the player listener, cancels the
 * scope and clears the store.
 */
package com.bitmovin.player.thumbnail

import com.bitmovin.player.api.deficiency.SourceWarningCode
import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.api.media.thumbnail.Thumbnail
import com.bitmovin.player.api.source.LoadingState
import com.bitmovin.player.dashthumbnail.DashThumbnailResolver
import com.bitmovin.player.dashthumbnail.ThumbnailResult
import com.bitmovin.player.subtitles.ThumbnailTrackLoader as WebVttThumbnailTrackParser
import com.bitmovin.player.dash.BaseUrlSelector
import com.bitmovin.player.deficiency.SourceEventSink
import com.bitmovin.player.di.singletons.HlsTag
import com.bitmovin.player.di.singletons.ScopeProvider
import com.bitmovin.player.di.singletons.ScopeHolder as SourceAction
import com.bitmovin.player.exoplayer.PlayerFacade
import com.bitmovin.player.exoplayer.findWindowForSource
import com.bitmovin.player.exoplayer.getDashManifestForSource
import com.bitmovin.player.exoplayer.getPeriodIndexAtTime
import com.bitmovin.player.source.SourceProvider
import com.bitmovin.player.store.SelectionHost
import com.bitmovin.player.store.launchLoadingStateCollector
import com.bitmovin.player.thumbnails.ImageStreamResult
import com.bitmovin.player.thumbnails.ThumbnailLoader as ImpThumbnailParser
import com.bitmovin.player.thumbnails.parseImageStreamInfo
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.source.hls.HlsManifest
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import com.bitmovin.player.thumbnail.q as ThumbnailSource

internal class SourceThumbnailProvider @Inject constructor(
    private val sourceId: String,
    scopeProvider: ScopeProvider,
    private val store: SelectionHost,
    private val sourceProvider: SourceProvider,
    private val exoPlayer: PlayerFacade,
    private val deviceInformationProvider: SourceAction,
    private val deficiencyService: SourceEventSink,
    private val thumbnailTimelineStore: s,
    private val webVttThumbnailTrackParser: WebVttThumbnailTrackParser,
    private val impThumbnailParser: ImpThumbnailParser,
    private val dashThumbnailTranslator: DashThumbnailResolver,
    private val hlsManifestParser: HlsTag,
    private val dashBaseUrlRetrievalStrategy: BaseUrlSelector,
) : p {
    /**
     * Owns every coroutine this class launches, so cancelling it in dispose stops the
     * loading-state collector and any load in progress.
     */
    private val scope = scopeProvider.createScope()
    /**
     * Last HLS manifest seen for this source; it is compared with each new timeline so the same
     * manifest is not loaded twice.
     */
    private var hlsManifest: HlsManifest? = null
    /**
     * Only the most recent thumbnail load is kept here; it is cancelled whenever a new load
     * starts.
     */
    private var thumbnailJob: Job? = null
    /**
     * Set once a configured track starts loading and never cleared, so that track keeps precedence
     * over HLS and DASH for this object's lifetime.
     */
    private var thumbnailTrackLoaded: Boolean = false

    private val playerListener = object : Player.Listener {
        override fun onTimelineChanged(timeline: Timeline, reason: Int) {
            updateHlsManifest(timeline)
        }
    }

    init {
        // The configured track is tried before the HLS manifest so that thumbnailTrackLoaded is
        // already set when updateHlsManifest checks it.
        store.selection.launchLoadingStateCollector(scope) {
            loadConfiguredThumbnailTrack()
            updateHlsManifest(exoPlayer.getCurrentTimeline())
        }
        exoPlayer.addListener(playerListener)
    }

    private fun loadConfiguredThumbnailTrack() {
        // With no thumbnailTrack in the config this returns silently. A track without a url logs a
        // warning and returns, which leaves thumbnailTrackLoaded false so HLS or DASH thumbnails
        // can still be used.
        val url = sourceProvider.getSourceById(sourceId).config.thumbnailTrack?.let {
            val url = it.url
            if (url == null) {
                ThumbnailLogger.logger.warn("Thumbnail track was provided without an url.")
                return
            }
            url
        } ?: return
        startThumbnailLoad(ThumbnailSource.WebVttSource(url))
        thumbnailTrackLoaded = true
    }

    override fun dispose() {
        exoPlayer.removeListener(playerListener)
        scope.cancel()
        // The store is cleared only after the scope is cancelled, so this object launches no
        // further load that could refill it.
        thumbnailTimelineStore.reset()
    }

    override fun getThumbnail(time: Double): Thumbnail? {
        val resolution = deviceInformationProvider.scope

        // DASH thumbnails are resolved on each call from the current timeline rather than stored.
        // The store is used when a configured track exists or when the source has no DASH
        // manifest.
        if (!thumbnailTrackLoaded) {
            val timeline = exoPlayer.getCurrentTimeline()
            val dashManifest = timeline.getDashManifestForSource(sourceId)
            if (dashManifest != null) {
                // If no period index is found for time, null is returned without consulting the
                // store.
                val periodIndex = timeline.getPeriodIndexAtTime(time, sourceId) ?: return null
                val thumbnair = when (
                    val result = dashThumbnailTranslator.createThumbnail(
                        time,
                        resolution,
                        dashManifest,
                        periodIndex,
                        dashBaseUrlRetrievalStrategy::selectUrl,
                    )
                ) {
                    is ThumbnailResult.Success -> {
                        result.thumbnail
                    }

                    is ThumbnailResult.Failure -> {
                        // A failed resolution is reported as a ThumbnailParsingFailed warning that
                        // carries the resolver's message, and the caller gets null.
                        deficiencyService.emitWarningEvent(
                            SourceEvent.Warning(
                                code = SourceWarningCode.ThumbnailParsingFailed,
                                message = result.message,
                            ),
                        )
                        null
                    }
                }
                return thumbnair
            }
        }
        return thumbnailTimelineStore.getThumbnail(time, resolution)
    }

    private fun isSourceUnloaded() = store.selection.loadingState.value == LoadingState.Unloaded

    private fun updateHlsManifest(timeline: Timeline) {
        // Nothing happens once a configured track is loading or while the source is unloaded, so
        // timeline changes cannot replace the configured thumbnails.
        if (!thumbnailTrackLoaded && !isSourceUnloaded()) {
            // If there is no window for the source, or its manifest is not HLS, this yields null.
            val newManifest = timeline.findWindowForSource(sourceId)?.manifest as? HlsManifest
            // Timeline changes that bring no new manifest stop here, so loads are not restarted.
            if (hlsManifest == newManifest) {
                return
            }

            // When the manifest becomes null it is only forgotten; the store is not reset, and
            // earlier tracks stay.
            hlsManifest = newManifest
            if (hlsManifest != null) {
                loadHlsManifest(hlsManifest as HlsManifest)
            }
        }
    }

    private fun loadHlsManifest(hlsManifest: HlsManifest) {
        scope.launch {
            // A configured track started since the manifest came in keeps its priority.
            if (thumbnailTrackLoaded) return@launch
            hlsManifest.multivariantPlaylist.tags
                .filter {
                    // Only image stream tags are kept. A tag that fails to parse emits its warning
                    // and is dropped, and even an empty list still starts a load that empties the
                    // store.
                    it.startsWith("#EXT-X-IMAGE-STREAM-INF")
                }
                .mapNotNull { line ->
                    when (val imageStreamResult = hlsManifestParser.parseImageStreamInfo(line)) {
                        is ImageStreamResult.Success -> imageStreamResult.imageStreamInfo
                        is ImageStreamResult.Failure -> {
                            deficiencyService.emitWarningEvent(imageStreamResult.warning)
                            null
                        }
                    }
                }
                .let { imageStreamInfoList ->
                    startThumbnailLoad(
                        ThumbnailSource.ImageMediaPlaylistSource(
                            hlsManifest.multivariantPlaylist.baseUri,
                            imageStreamInfoList,
                        ),
                    )
                }
        }
    }

    private fun startThumbnailLoad(thumbnailSource: ThumbnailSource) {
        // The previous load is cancelled and the store emptied before the new job starts, so
        // tracks of the replaced source do not remain alongside the new ones.
        thumbnailJob?.cancel()
        thumbnailTimelineStore.reset()
        thumbnailJob = scope.launch {
            val thumbnailTracks: List<ThumbnailTrack2> = when (thumbnailSource) {
                is ThumbnailSource.WebVttSource -> webVttThumbnailTrackParser.loadThumbnails(thumbnailSource)
                is ThumbnailSource.ImageMediaPlaylistSource -> impThumbnailParser.loadThumbnails(thumbnailSource)
            }
            // Tracks reach the store only after loadThumbnails returns, so getThumbnail finds
            // nothing from this source until then.
            thumbnailTimelineStore.updateTracks(thumbnailTracks)
        }
    }
}
