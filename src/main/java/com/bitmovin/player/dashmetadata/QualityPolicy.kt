/*
 * Watches one source's window information and checks, against the current timeline, whether that
 * source's HLS media playlist changed. On a change it shifts the playlist's SCTE tags by the
 * window start. It emits a MetadataParsed source event for each tag not emitted before. It then
 * hands all shifted tags to the schedule with their offsets. lastPlaylist avoids redoing work for
 * an equal playlist, and seenTags keeps events from repeating across playlist refreshes. The
 * collection runs in a scope that dispose cancels.
 */
package com.bitmovin.player.dashmetadata

import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.di.singletons.ScopeProvider
import com.bitmovin.player.di.singletons.StateObservable
import com.bitmovin.player.di.singletons.msToUs
import com.bitmovin.player.events.SourceEventEmitter
import com.bitmovin.player.exoplayer.PlayerFacade
import com.bitmovin.player.exoplayer.getHlsManifestForSource
import com.bitmovin.player.media.MetadataConverter.convertScte as convertScteTagToScteMetadata
import com.bitmovin.player.store.SelectionHost
import com.bitmovin.player.timeline.WindowInformation
import com.bitmovin.player.timeline.relativeWindowStartTime
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.source.hls.playlist.HlsMediaPlaylist
import com.google.android.exoplayer2.source.hls.playlist.ScteTag
import javax.inject.Inject
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

internal class QualityPolicy @Inject constructor(
    private val sourceId: String,
    scopeProvider: ScopeProvider,
    private val store: SelectionHost,
    private val eventEmitter: SourceEventEmitter,
    private val exoPlayer: PlayerFacade,
    private val schedule: StateObservable<MetadataItem>,
) : ProgressMonitor {
    /**
     * Set to null when no manifest is found, so a later playlist counts as a change.
     */
    private var lastPlaylist: HlsMediaPlaylist? = null
    /**
     * Holds every shifted tag already emitted; it is never cleared here.
     */
    private val seenTags = HashSet<ScteTag>()
    private val scope = scopeProvider.createScope()

    init {
        // Every non-null window information value triggers a playlist check.
        store.selection.windowInformation
            .state()
            .filterNotNull()
            .onEach { windowInformation ->
                updatePlaylist(exoPlayer.getCurrentTimeline(), windowInformation)
            }
            .launchIn(scope)
    }

    override fun dispose() {
        scope.cancel()
    }

    private fun updatePlaylist(
        timeline: Timeline,
        windowInformation: WindowInformation,
    ) {
        val manifest =
            timeline.getHlsManifestForSource(
                sourceId,
            )
        val playlist = manifest?.mediaPlaylist
        // Also returns early when both are null.
        if (lastPlaylist == playlist) {
            return
        }
        lastPlaylist = playlist
        if (playlist != null) {
            // The window start is passed in microseconds and added to every tag offset.
            emitScteMetadata(
                playlist,
                windowInformation.relativeWindowStartTime.msToUs(),
            )
        }
    }

    private fun emitScteMetadata(
        playlist: HlsMediaPlaylist,
        windowStartTime: Long,
    ) {
        val scteTags = playlist.scteTags
        // For example, a 2000 ms window start becomes 2,000,000 µs, and a tag at 500,000 µs
        // becomes 2,500,000 µs.
        val updatedTags =
            ScteTagUtils.offsetTags(
                scteTags,
                windowStartTime,
            )
        // Emits immediately, separately from the scheduled delivery below.
        for (metadata in ScteTagUtils.filterUnseenMetadata(updatedTags, seenTags)) {
            eventEmitter.emit(
                SourceEvent.MetadataParsed(metadata, "SCTE"),
            )
        }
        scheduleScteTags(updatedTags)
    }

    private fun scheduleScteTags(scteTags: List<ScteTag>) {
        // Called before scheduling, and then every shifted tag is scheduled again, including tags
        // already emitted.
        schedule.cancel()
        for (scteTag in scteTags) {
            schedule.schedule(
                MetadataItem(
                    convertScteTagToScteMetadata(scteTag),
                    "SCTE",
                ),
                scteTag.startOffsetUs,
            )
        }
    }
}
