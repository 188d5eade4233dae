/*
 * Registers one source's state in the wrapped store and exposes it as selection, looked up by that
 * source's id.
 */
package com.bitmovin.player.store

import javax.inject.Inject

internal class SourceStateStore
@Inject
constructor(
    private val store: PlayerStateStore2,
    sourceState: SourceState,
) : SelectionHost, PlayerStateStore2 by store {
    // Declared before init, so a state without an id throws IllegalArgumentException before
    // anything is registered.
    private val sourceId = requireNotNull(sourceState.id) { "SourceState.id must not be null" }

    init {
        addState(sourceState)
    }

    override val selection get() = store.getState(SourceState::class, sourceId)
}
