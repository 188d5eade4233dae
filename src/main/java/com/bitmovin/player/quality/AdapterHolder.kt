/*
 * Watches the selection store and turns changes in the current period's video qualities into
 * source events. One coroutine combines three inputs: the current period key, the per-source
 * quality map and the volume store's connection state. Each combined value is compared with the
 * last reported list, and removed, added and changed events are emitted in that order. While the
 * connection state is connecting or connected, the reported list is empty. Disposing cancels the
 * scope and stops all emission.
 */
package com.bitmovin.player.quality

import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.api.media.video.quality.VideoQuality
import com.bitmovin.player.di.singletons.ScopeProvider
import com.bitmovin.player.events.SourceEventEmitter
import com.bitmovin.player.source.Disposable
import com.bitmovin.player.source2.UidMatcher
import com.bitmovin.player.state.isConnectingOrConnected
import com.bitmovin.player.store.SelectionHost
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

internal class AdapterHolder @Inject constructor(
    scopeProvider: ScopeProvider,
    store: SelectionHost,
    eventEmitter: SourceEventEmitter,
) : Disposable {

    private val scope = scopeProvider.createScope()
    private var qualities: List<VideoQuality> = emptyList()

    private var suppressed = false

    init {

        scope.launch {
            combine(
                store.selection.currentPeriodKey.state(),
                store.selection.videoQualitiesBySource.state(),
                store.getVolumeStore().connectionState.state().map {
                    it.isConnectingOrConnected()
                },
            ) { key, trackVq, isSuppressed ->
                val adapterId = trackVq.entries.firstOrNull {
                    UidMatcher.matchesUid(it.key, key)
                }?.value

                adapterId to isSuppressed
            }
                .collect { (newQualities, isSuppressed) ->

                    val oldQualities = if (suppressed)
                        emptyList()
                    else
                        qualities

                    val effectiveNewQualities = if (newQualities == null || isSuppressed)
                        emptyList()
                    else
                        newQualities
                    qualities = effectiveNewQualities
                    suppressed = isSuppressed

                    // Lists compare in order, so the same qualities in a new order emit only a
                    // changed event, with no added or removed ones.
                    if (oldQualities == effectiveNewQualities) {
                        return@collect
                    }

                    (oldQualities - effectiveNewQualities)
                        .forEach {
                            // For old [A, B] and new [B, C], this removes A, then adds C, then
                            // reports the change from [A, B] to [B, C].
                            eventEmitter.emit(SourceEvent.VideoQualityRemoved(it))
                        }
                    (effectiveNewQualities - oldQualities)
                        .forEach {
                            eventEmitter.emit(SourceEvent.VideoQualityAdded(it))
                        }
                    eventEmitter.emit(
                        SourceEvent.VideoQualitiesChanged(
                            oldQualities,
                            effectiveNewQualities,
                        ),
                    )
                }
        }
    }

    override fun dispose() {
        scope.cancel()
    }
}
