/*
 * Keeps the ordered sources of a playlist session. attachComponent must be called once before any
 * other change; it inserts the sources from PlaylistConfig. addSourceAt and removeSource then edit
 * the list, create or dispose a SourceBundle per source id, update the store and emit SourceAdded
 * or SourceRemoved. Each source gets an error listener that forwards its errors to the player
 * emitter only while that source is not active.
 */
package com.bitmovin.player.source

import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.api.playlist.PlaylistConfig
import com.bitmovin.player.api.source.LoadingState
import com.bitmovin.player.di2.PlaylistComponent
import com.bitmovin.player.events.PlayerEventEmitter
import com.bitmovin.player.core.internalSources as toInternalSources
import com.bitmovin.player.store.ActiveSelection
import com.bitmovin.player.store.PlaybackAction
import com.bitmovin.player.store.PlayerStateStore2
import com.bitmovin.player.store.SourceAction
import javax.inject.Inject

internal class SourceRegistryImpl @Inject constructor(
    private val eventEmitter: PlayerEventEmitter,
    private val store: PlayerStateStore2,
    private val playlistConfig: PlaylistConfig,
) : SourceRegistry {

    /**
     * Assigned once by attachComponent; isInitialized checks whether that has happened.
     */
    private lateinit var sessionComponent: PlaylistComponent
    /**
     * Keyed by source id; holds the bundle that is disposed when the source is removed.
     */
    private val sourceSessions = mutableMapOf<String, SourceBundle>()
    private val errorListeners = mutableMapOf<String, (SourceEvent.Error) -> Unit>()

    private val isInitialized get() = ::sessionComponent.isInitialized

    /**
     * Replaced by a new list on each change, so a list a caller already holds does not change
     * later.
     */
    override var sources: List<InternalSource> = emptyList()
        private set

    override fun attachComponent(playbackSessionComponent: PlaylistComponent) {
        // A second call throws, and the first one's sources stay as they are.
        if (isInitialized) {
            throw IllegalStateException("Source registry is already initialized")
        }

        sessionComponent = playbackSessionComponent

        playlistConfig.toInternalSources().forEach { source ->
            insertSource(source, sources.lastIndex + 1, true)
        }
    }

    override fun addSourceAt(source: InternalSource, index: Int) {
        insertSource(source, index, false)
    }

    private fun insertSource(source: InternalSource, index: Int, isPartOfInitialSources: Boolean) {
        if (!isInitialized) {
            throw IllegalStateException("Source registry is not initialized")
        }

        // Runs before any change, so a rejected source leaves the list and the listeners
        // untouched.
        source.ensureNotAttached()
        registerErrorListener(source)

        sources = sources.toMutableList().apply {
            // add throws IndexOutOfBoundsException for an index outside 0..size; with two sources,
            // only 0, 1 or 2 are accepted.
            add(index, source)
        }.toList()

        if (!isPartOfInitialSources) {
            store.dispatch(PlaybackAction.AddSourceId(source.id, index))
        }

        // The bundle comes from the session component's factory, is attached to the source and is
        // stored by id so removeSource can dispose it.
        val sourceBundle = sessionComponent.sourceFactory().create(source.id, source.metadataManager).sourceBundle()
        source.attachBundle(sourceBundle)
        sourceSessions[source.id] = sourceBundle

        // Emitted last, after the bundle is attached.
        eventEmitter.emit(PlayerEvent.SourceAdded(source, index))
    }

    override fun removeSource(source: InternalSource) {
        if (!isInitialized) {
            throw IllegalStateException("Source registry is not initialized")
        }

        // Removing a source that is not in the list does nothing and emits no event.
        if (sources.contains(source).not()) {
            return
        }

        unregisterErrorListener(source)
        sourceSessions.remove(source.id)?.dispose()

        // These values are read before the store is told the source is Unloaded; sourceIndex must
        // also be read before the list drops the source, after which indexOf would give -1.
        val isActive = source.isActive
        val previousLoadingState = source.loadingState
        val sourceIndex = sources.indexOf(source)

        store.dispatch(SourceAction.SetLoadingState(source.id, LoadingState.Unloaded))
        store.dispatch(PlaybackAction.RemoveSourceId(source.id))
        store.removeState(ActiveSelection::class, source.id)

        sources = sources - source
        source.unload()

        // An Unloaded event is sent only if the source was loaded; it always goes to the source's
        // own emitter, and to the player emitter only if the source was active.
        if (previousLoadingState != LoadingState.Unloaded) {
            val sourceUnloadedEvent = SourceEvent.Unloaded()
            source.metadataManager.emit(sourceUnloadedEvent)
            sourceUnloadedEvent.takeIf { isActive }?.let(eventEmitter::emit)
        }

        eventEmitter.emit(PlayerEvent.SourceRemoved(source, sourceIndex))
    }

    override fun dispose() {
        // forEach walks the list read at the start, and removeSource assigns a new list each time,
        // so every source is visited once.
        sources.forEach { source ->
            removeSource(source)
        }
    }

    private fun registerErrorListener(source: InternalSource) {
        val errorListener = createErrorListener(source)
        // The lambda is stored by id so the same reference can be passed to off when
        // unregistering.
        errorListeners[source.id] = errorListener
        source.metadataManager.on(SourceEvent.Error::class, errorListener)
    }

    private fun unregisterErrorListener(source: InternalSource) {
        errorListeners.remove(source.id)?.let { errorListener ->
            source.metadataManager.off(errorListener)
        }
    }

    private fun createErrorListener(source: InternalSource): (SourceEvent.Error) -> Unit = { event ->
        if (!source.isActive) {
            eventEmitter.emit(event)
        }
    }
}
