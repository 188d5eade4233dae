/*
 * Backs a MutableObservableValue with a MutableStateFlow, so every update reaches the collectors
 * of state().
 */
package com.bitmovin.player.store

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update

internal class StateFlowValue<T>(initialValue: T) : MutableObservableValue<T> {

    private val mutableStateFlow = MutableStateFlow(initialValue)

    /**
     * MutableStateFlow.update reruns the reducer whenever another thread changes the value in
     * between, so the reducer can run more than once.
     */
    override fun update(reducer: (T) -> T) = mutableStateFlow.update(reducer)

    override fun state(): StateFlow<T> = mutableStateFlow

    override val value get() = state().value
}
