/*
 * Watches this source's window information and, whenever the timeline window for this source
 * carries a different DASH manifest, turns each event-stream event in all its periods into a
 * Metadata item. Items not already emitted for the previous manifest are sent as MetadataParsed
 * events, and the whole new set is then handed to the schedule. The set of emitted metadata is the
 * state carried from one manifest to the next; dispose stops the watching and clears that set.
 */
package com.bitmovin.player.dashmetadata

import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.api.metadata.Metadata
import com.bitmovin.player.exoplayer.PlayerFacade
import com.bitmovin.player.exoplayer.findWindowForSource
import com.bitmovin.player.source.Disposable
import com.bitmovin.player.store.SelectionHost as SourceStateHolder
import com.bitmovin.player.di.singletons.ScopeProvider
import com.bitmovin.player.di.singletons.StateObservable
import com.bitmovin.player.di.singletons.millisToSeconds
import com.bitmovin.player.di.singletons.millisToWholeSeconds
import com.bitmovin.player.di.singletons.secondsToMicros
import com.bitmovin.player.di.singletons.wholeSecondsToMillis
import com.bitmovin.player.events.SourceEventEmitter
import com.bitmovin.player.timeline.WindowInformation
import com.bitmovin.player.timeline.isLive
import com.google.android.exoplayer2.source.dash.manifest.DashManifest
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import javax.inject.Inject

private const val METADATA_TYPE = "EMSG"

/**
 * A metadata translator for the DASH EmsgMessage metadata
 */
internal class DashEventStreamMetadataTranslator @Inject constructor(
    scopeProvider: ScopeProvider,
    private val sourceId: String,
    private val store: SourceStateHolder,
    private val eventEmitter: SourceEventEmitter,
    private val exoPlayer: PlayerFacade,
    private val schedule: @JvmSuppressWildcards StateObservable<MetadataItem>,
) : Disposable {

    /**
     * Owns the window-information collection started in init; cancelling it in dispose stops all
     * further processing.
     */
    private val scope = scopeProvider.createScope()

    /**
     * Holds every Metadata built from the last processed manifest; duplicate detection relies on
     * Metadata equality.
     */
    private var emittedMetadata: Set<Metadata> = emptySet()
    private var manifest: DashManifest? = null

    init {
        store.selection.windowInformation.state()
            .filterNotNull()
            .onEach { windowInformation ->
                exoPlayer.getCurrentTimeline().findWindowForSource(sourceId)
                    ?.let { EmsgConverter.getDashManifest(it) }
                    ?.let { currentManifest ->
                        if (currentManifest != manifest) {
                            // Stored before collecting so a later update carrying an equal
                            // manifest is skipped; window updates alone never trigger
                            // re-collection.
                            manifest = currentManifest
                            collectMetadata(currentManifest, windowInformation)
                        }
                    }
            }
            .launchIn(scope)
    }

    override fun dispose() {
        // After this, no further window updates reach collectMetadata.
        scope.cancel()
        emittedMetadata = emptySet()
    }

    private fun collectMetadata(manifest: DashManifest, windowInformation: WindowInformation) {
        val newMetadata = EmsgConverter.getPeriods(manifest)
            .flatMap { period ->
                period.eventStreams.flatMap { eventStream ->
                    eventStream.presentationTimesUs.zip(eventStream.events)
                        .map { (presentationTimeUs, eventMessage) ->
                            val presentationTimeSeconds = presentationTimeUs.millisToWholeSeconds()
                            val offsetWithinPeriod = period.startMs + presentationTimeSeconds

                            // For live windows the manifest's availabilityStartTimeMs is added,
                            // anchoring the start to the stream's availability start; for other
                            // windows the start stays relative to the period offset.
                            val start = if (windowInformation.isLive) {
                                offsetWithinPeriod + manifest.availabilityStartTimeMs
                            } else {
                                offsetWithinPeriod
                            }

                            val metadata = Metadata(
                                listOf(EmsgConverter.toApiEventMessage(eventMessage)),
                                start.millisToSeconds(),
                            )
                            // Only report metadata that was not already reported for a previous manifest
                            if (!emittedMetadata.contains(metadata)) {
                                eventEmitter.emit(SourceEvent.MetadataParsed(metadata, METADATA_TYPE))
                            }
                            metadata
                        }
                }
            }
            .toSet()
            .also {
                // Replaced only after all events are built, so comparisons above use the previous
                // manifest's set.
                emittedMetadata = it
            }
        scheduleMetadata(newMetadata.toList())
    }

    private fun scheduleMetadata(metadata: List<Metadata>) {
        // Called before the loop so the new set is scheduled in place of the previous one.
        schedule.cancel()
        metadata.forEach { eventMetadata ->
            val eventMessage = EmsgConverter.getEventMessages(eventMetadata).firstOrNull()
            schedule.schedule(
                MetadataItem(eventMetadata, METADATA_TYPE),
                secondsToMicros(eventMetadata.startTime),
                eventMessage?.durationMs?.wholeSecondsToMillis() ?: 0,
            )
        }
    }
}
