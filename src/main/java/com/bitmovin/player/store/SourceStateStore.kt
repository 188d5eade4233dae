package com.bitmovin.player.store

import javax.inject.Inject

/**
 * Needs a non-null source id, since source states are keyed by it.
 */
internal class SourceStateStore
@Inject
constructor(
    private val store: PlaybackStateHolder,
    sourceState: SourceState,
) : SourceStateHolder, PlaybackStateHolder by store {
    // Read before init registers the state, so a null id fails before anything is added.
    private val sourceId = requireNotNull(sourceState.id) { "SourceState.id must not be null" }

    init {
        addState(sourceState)
    }

    override fun getSelection() = store.getState(SourceState::class, sourceId)
}
