/*
 * Helpers that look up a state by its class and id and apply an action to it.
 */
package com.bitmovin.player.store

import kotlin.reflect.KClass

internal fun <T : StateBase<*>> findState(
    states: Map<StoreRegistration, StateBase<*>>,
    stateClass: KClass<T>,
    id: String?,
): T? = states[StoreRegistration(stateClass, id)] as? T

/**
 * Playback and player states are registered under a null id, so only one of each is reached. An
 * action whose state is not registered is dropped without error.
 */
internal fun dispatchPlaybackAction(store: StateStore, action: PlaybackAction) {
    store.findState(PlaybackState::class, null)?.reduce(action)
}

internal fun dispatchPlayerAction(store: StateStore, action: SettingsAction) {
    store.findState(PlayerState2::class, null)?.reduce(action)
}

/**
 * The source state is chosen by the action's sourceId, so each action reaches only its own source.
 */
internal fun dispatchSourceAction(store: StateStore, action: SourceAction) {
    store.findState(SourceState::class, action.sourceId)?.reduce(action)
}
