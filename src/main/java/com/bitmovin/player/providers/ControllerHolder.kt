/*
 * Watches the window state for one source and, whenever the timeline gives a different HLS media
 * playlist, extracts its date-range metadata through metadataParser and shifts start times so they
 * are relative to the session start. IDs not seen before are emitted as MetadataParsed events and
 * remembered in seenTagIds, while every item of the playlist is scheduled again on each change.
 * Extraction failures become MetadataParsingFailed warnings. The collection runs in scope, so
 * dispose stops further processing and forgets the seen IDs.
 */
package com.bitmovin.player.providers

import com.bitmovin.player.api.deficiency.SourceWarningCode
import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.api.metadata.Metadata
import com.bitmovin.player.api.metadata.daterange.DateRangeMetadata
import com.bitmovin.player.dashmetadata.MetadataItem
import com.bitmovin.player.deficiency.SourceEventSink
import com.bitmovin.player.events.SourceEventEmitter
import com.bitmovin.player.exoplayer.PlayerFacade
import com.bitmovin.player.exoplayer.getHlsManifestForSource
import com.bitmovin.player.store.SelectionHost
import com.bitmovin.player.di.singletons.StateObservable as DefaultMetadataStore
import com.bitmovin.player.di.singletons.ScopeProvider as StoredComponentScopeProvider
import com.bitmovin.player.di.singletons.millisToSeconds
import com.bitmovin.player.di.singletons.secondsToMicros
import com.google.android.exoplayer2.source.hls.playlist.HlsMediaPlaylist

import javax.inject.Inject

import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * Handles the date-range tags of a specific source. This class observes
 * media playlist updates and emits and schedules the metadata they contain.
 *
 * Metadata flows through 2 routes: newly parsed metadata is emitted via [SourceEvent.MetadataParsed],
 * and all metadata of the playlist is scheduled in the [schedule].
 */
internal class ControllerHolder @Inject constructor(
    private val sourceId: String,
    scopeProvider: StoredComponentScopeProvider,
    store: SelectionHost,
    private val eventEmitter: SourceEventEmitter,
    private val exoPlayer: PlayerFacade,
    private val schedule: DefaultMetadataStore<MetadataItem>,
    private val metadataParser: ListenerHolder,
    private val deficiencyService: SourceEventSink,
) : BufferController {

    private val scope = scopeProvider.createScope()
    /**
     * Last processed playlist, compared by equality so that window updates without a playlist
     * change are skipped.
     */
    private var currentPlaylist: HlsMediaPlaylist? = null
    /**
     * IDs already emitted as events; kept across playlist updates so a tag repeated in later
     * playlists is announced only once.
     */
    private val seenTagIds: MutableSet<String> = mutableSetOf()

    init {
        store.selection.windowInformation.state()
            .filterNotNull()
            .onEach { window ->
                val timeline = exoPlayer.getCurrentTimeline()
                // Emissions are ignored while the timeline has no HLS manifest for sourceId.
                val hlsManifest = timeline.getHlsManifestForSource(sourceId) ?: return@onEach
                val hlsMediaPlaylist = hlsManifest.mediaPlaylist

                if (currentPlaylist == hlsMediaPlaylist) return@onEach

                currentPlaylist = hlsMediaPlaylist
                // The session start is in milliseconds and date-range starts are in seconds, so it
                // is converted before shifting.
                processDateRanges(hlsMediaPlaylist, window.sessionStartTime.millisToSeconds())
            }.launchIn(scope)
    }

    override fun dispose() {
        scope.cancel()
        seenTagIds.clear()
    }

    private fun processDateRanges(playlist: HlsMediaPlaylist, referenceTimestamp: Double) {
        when (val result = metadataParser.extract(playlist)) {
            is DateRangeResult.Success -> {
                // Example: a tag starting at 1000.0 s with a session start of 990000 ms (990.0 s)
                // ends up at 10.0 s.
                val relativeMetadata = result.result.shiftDateRanges(referenceTimestamp)
                val newMetadata = relativeMetadata.filterUnseen()
                // Marking happens after filtering; in the reverse order every item would already
                // count as seen and nothing would be emitted.
                markTagIdsSeen(newTagIds = newMetadata.map { it.id })

                // Notify about the newly parsed metadata.
                newMetadata.forEach { metadata ->
                    eventEmitter.emit(
                        SourceEvent.MetadataParsed(
                            Metadata(listOf(metadata), metadata.startDate),
                            "DATERANGE"
                        )
                    )
                }

                // Schedule metadata.
                schedule.cancel()
                // The full list is scheduled, not only the new items, so entries seen before are
                // added again after cancel is called on the schedule.
                relativeMetadata.forEach { metadata ->
                    val timeUs = secondsToMicros(metadata.startDate)
                    // Metadata without a duration is scheduled with a zero duration.
                    val durationUs = metadata.duration?.let(::secondsToMicros) ?: 0L
                    schedule.schedule(
                        data = MetadataItem(
                            metadata = Metadata(
                                listOf(metadata),
                                metadata.startDate
                            ),
                            type = "DATERANGE"
                        ),
                        start = timeUs,
                        duration = durationUs
                    )
                }
            }
            is DateRangeResult.Failure -> {
                // currentPlaylist was already updated, so a failing playlist is not retried until
                // a different one arrives.
                this.deficiencyService.reportWarning(
                    warningCode = SourceWarningCode.MetadataParsingFailed,
                    replacements = *arrayOf(result.reason)
                )
            }
        }
    }

    private fun List<DateRangeMetadata>.filterUnseen(): List<DateRangeMetadata> {
        return this.filter { metadata -> !seenTagIds.contains(metadata.id) }
    }

    private fun markTagIdsSeen(newTagIds: List<String>) {
        seenTagIds.addAll(newTagIds)
    }
}
