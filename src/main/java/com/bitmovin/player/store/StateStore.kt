/*
 * Contract for a keyed registry of states that actions are dispatched to: getState throws when a
 * state is missing, while findState returns null.
 */
package com.bitmovin.player.store

import kotlin.reflect.KClass

internal interface StateStore {
    fun dispatch(action: Action)
    fun addState(state: StateBase<*>)
    fun <T : StateBase<*>> getState(stateClass: KClass<T>, id: String?): T
    fun <T : StateBase<*>> findState(stateClass: KClass<T>, id: String?): T?
    fun removeState(stateClass: KClass<out StateBase<*>>, id: String?)
}
