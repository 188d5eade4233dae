/*
 * Checks DefaultStateStore's registration, lookup and removal of states, and how dispatched
 * playlist and source actions reach them. The playlist state is looked up with a null key, and
 * source states are looked up by their source id.
 */
package com.bitmovin.player.store

import com.bitmovin.player.api.source.LoadingState
import com.bitmovin.player.registry.StateAlreadyRegisteredException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class StateStoreTest {
    private val store = DefaultStateStore()

    @Test
    fun playbackActionsChangeThePlaylistState() {
        store.addState(PlaybackState(listOf("a", "c"), "a"))
        // Index 1 inserts between a and c and a null index appends, giving a, b, c, d; removing a
        // leaves b, c, d.
        store.dispatch(PlaybackAction.AddSourceId("b", 1))
        store.dispatch(PlaybackAction.AddSourceId("d", null))
        store.dispatch(PlaybackAction.RemoveSourceId("a"))
        store.dispatch(PlaybackAction.SetActiveSourceId("c"))

        val state = store.getState(PlaybackState::class, null)
        assertEquals(listOf("b", "c", "d"), state.sourceIds.value)
        assertEquals("c", state.activeSourceId.value)
    }

    @Test
    fun sourceActionsReachOnlyTheStateOfTheirSource() {
        store.addState(SourceState("a"))
        store.addState(SourceState("b"))
        store.dispatch(SourceAction.SetLoadingState("b", LoadingState.Loaded))
        // An action for an id with no registered state is dropped without an error and touches no
        // other state.
        store.dispatch(SourceAction.SetLoadingState("unknown", LoadingState.Loading))

        assertEquals(LoadingState.Unloaded, store.getState(SourceState::class, "a").loadingState.value)
        assertEquals(LoadingState.Loaded, store.getState(SourceState::class, "b").loadingState.value)
    }

    /**
     * Registering a second state under the same class and id throws.
     */
    @Test(expected = StateAlreadyRegisteredException::class)
    fun aStateIsRegisteredOnce() {
        store.addState(SourceState("a"))
        store.addState(SourceState("a"))
    }

    @Test
    fun removedStatesAreNotFound() {
        store.addState(SourceState("a"))
        store.removeState(SourceState::class, "a")
        assertNull(store.findState(SourceState::class, "a"))
    }
}
