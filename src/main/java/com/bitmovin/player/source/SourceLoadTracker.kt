/*
 * Tracks the loading state of one source, identified by sourceId, as lifecycle callbacks arrive.
 * onReset marks it Loading in the store and emits Load, and onPrepared marks it Loaded and emits
 * Loaded. onReleased only clears the prepared flag. onError forwards the exception to the source's
 * deficiency service, so every event looks the source up again by id.
 */
package com.bitmovin.player.source

import com.bitmovin.player.api.deficiency.SourceErrorCode
import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.api.source.LoadingState
import com.bitmovin.player.events.SourceEventEmitter
import com.bitmovin.player.store.SelectionHost
import com.bitmovin.player.store.SourceAction
import javax.inject.Inject

internal class SourceLoadTracker @Inject constructor(
    private val sourceId: String,
    private val eventEmitter: SourceEventEmitter,
    private val store: SelectionHost,
    private val sourceProvider: SourceProvider,
) : SourceStateListener {
    private var isPrepared = false
    /**
     * Run in order on each onPrepared while this object's lock is held, before Loaded is
     * dispatched. The list is not cleared here, so every callback runs again on each later
     * onPrepared.
     */
    private val onPreparedCallbacks: MutableList<() -> Unit> = mutableListOf()

    override fun onReset() {
        store.dispatch(
            SourceAction.SetLoadingState(
                sourceId = sourceId,
                loadingState = LoadingState.Loading,
            ),
        )
        eventEmitter.emit(SourceEvent.Load(sourceProvider.getSourceById(sourceId)))
    }

    @Synchronized
    override fun onPrepared() {
        isPrepared = true
        onPreparedCallbacks.forEach { callback -> callback() }

        store.dispatch(
            SourceAction.SetLoadingState(
                sourceId = sourceId,
                loadingState = LoadingState.Loaded,
            ),
        )
        eventEmitter.emit(SourceEvent.Loaded(sourceProvider.getSourceById(sourceId)))
    }

    @Synchronized
    override fun onReleased() {
        isPrepared = false
    }

    /**
     * The source could not be loaded or played: the source's error event.
     */
    override fun onError(error: Exception) {
        // Reports SourceErrorCode.General whatever the exception type, with its toString as the
        // message.
        sourceProvider.getSourceById(sourceId).deficiencyService
            .reportError(SourceErrorCode.General, error, error.toString())
    }
}
