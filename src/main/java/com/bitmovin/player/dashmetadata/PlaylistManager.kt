/*
 * Turns player metadata into events through two callbacks. The windowed onMetadata finds the
 * source behind a timeline window and resolves the start time against that source's window
 * information. It caches the result in startTimes and emits parsed metadata to that source's
 * metadataManager. The plain onMetadata reads the cached time for an equal Metadata, falling back
 * to current playback time, and emits player metadata through the player event emitter. Emissions
 * run in one coroutine scope that dispose cancels. The cache grows until clearStartTimes is
 * called.
 */
package com.bitmovin.player.dashmetadata

import com.bitmovin.player.di.singletons.ScopeProvider
import com.bitmovin.player.events.PlayerEventEmitter
import com.bitmovin.player.exoplayer.getSourceId
import com.bitmovin.player.exoplayer.PlayerFacade
import com.bitmovin.player.metadata.MetadataCallback
import com.bitmovin.player.metadata.toPlayerMetadata
import com.bitmovin.player.metadata.toSourceMetadataParsed
import com.bitmovin.player.source.Disposable
import com.bitmovin.player.source.InternalSource
import com.bitmovin.player.source.SourceProvider
import com.bitmovin.player.store.ActiveSelection
import com.bitmovin.player.store.PlayerStateStore2
import com.bitmovin.player.timeline.isVod
import com.bitmovin.player.timeline.timestampToTimeForSource
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.metadata.Metadata
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

internal class PlaylistManager(
    scopeProvider: ScopeProvider,
    private val store: PlayerStateStore2,
    private val sourceProvider: SourceProvider,
    private val eventEmitter: PlayerEventEmitter,
    private val exoPlayer: PlayerFacade,
) : MetadataCallback,
    Player.Listener,
    Disposable {
    private val scope = scopeProvider.createScope()
    /**
     * Keyed by Metadata equality; written only by the windowed onMetadata and read by
     * getStartTime.
     */
    private val startTimes = mutableMapOf<Metadata, Double>()

    fun clearStartTimes() {
        startTimes.clear()
    }

    override fun dispose() {
        scope.cancel()
    }

    override fun onMetadata(exoMetadata: Metadata) {
        // Metadata with no entries is dropped before any time lookup or emission.
        if (exoMetadata.length() == 0) {
            return
        }
        // Uses the windowed overload's resolved time if it ran first for an equal Metadata,
        // otherwise the current playback time.
        val startTime = getStartTime(exoMetadata)
        exoMetadata.toPlayerMetadata(startTime)?.let { playerMetadata ->
            scope.launch {
                eventEmitter.emit(playerMetadata)
            }
        }
    }

    override fun onMetadata(
        metadata: Metadata,
        startTime: Double,
        windowIndex: Int?,
    ) {
        if (metadata.length() == 0) {
            return
        }
        // Without a window index nothing is cached or emitted.
        windowIndex?.let {
            val window =
                exoPlayer.getCurrentTimeline().getWindow(windowIndex, Timeline.Window())
            val sourceId = window.mediaItem.getSourceId()
            val source = sourceProvider.getSourceById(sourceId)
            // Keeps the raw startTime when the source has no window information yet.
            val resolvedStartTime = resolveStartTime(startTime, source) ?: startTime
            startTimes[metadata] = resolvedStartTime
            metadata.toSourceMetadataParsed(resolvedStartTime)?.let { metadataParsed ->
                scope.launch {
                    source.metadataManager.emit(metadataParsed)
                }
            }
        }
    }

    private fun getStartTime(metadata: Metadata): Double {
        return startTimes[metadata] ?: store.state.playbackTime.value
    }

    private fun resolveStartTime(
        startTime: Double,
        source: InternalSource,
    ): Double? {
        // VOD windows keep the time unchanged; other windows convert the timestamp according to
        // the source's config type.
        return store.getState(ActiveSelection::class, source.id)
            .windowInformation.value?.let { windowInformation ->
                if (windowInformation.isVod) {
                    startTime
                } else {
                    windowInformation.timestampToTimeForSource(
                        startTime,
                        source.config.type,
                    )
                }
            }
    }
}
