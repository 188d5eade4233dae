/*
 * Resolves the store's source ids to InternalSource objects held in the registry, with the active
 * source taken from the store's active id. findSourceById and getActiveSource return null when
 * nothing matches, while getSourceById, getSources and requireActiveSource throw instead.
 */
package com.bitmovin.player.source

import com.bitmovin.player.store.PlayerStateStore2
import javax.inject.Inject

internal class SourceManager @Inject constructor(
    private val store: PlayerStateStore2,
    private val sourceRegistry: SourceRegistry,
) : SourceProvider {

    override fun requireActiveSource(): InternalSource {
        // Throws IllegalStateException when there is no active id or that id is not registered.
        return getActiveSource() ?: error("There is no active source")
    }

    override fun getActiveSource(): InternalSource? {
        val activeId = store.state.activeSourceId.value ?: return null
        return findSourceById(activeId)
    }

    override fun getSources(): List<InternalSource> {
        // Keeps the store's order; an id with no registered source makes first throw
        // NoSuchElementException.
        return store.state.sourceIds.value.map { getSourceById(it) }
    }

    override fun getSourceById(id: String): InternalSource {
        return sourceRegistry.sources.first { it.id == id }
    }

    override fun findSourceById(id: String): InternalSource? {
        return sourceRegistry.sources.find { it.id == id }
    }
}
