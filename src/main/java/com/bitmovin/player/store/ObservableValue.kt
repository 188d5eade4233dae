/*
 * A read-only value exposed both as a current snapshot and as a StateFlow.
 */
package com.bitmovin.player.store

import kotlinx.coroutines.flow.StateFlow

internal interface ObservableValue<T> {
    val value: T
    fun state(): StateFlow<T>
}
