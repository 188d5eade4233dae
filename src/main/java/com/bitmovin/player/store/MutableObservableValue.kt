/*
 * Adds to ObservableValue a way to change the value through a reducer function.
 */
package com.bitmovin.player.store

internal interface MutableObservableValue<T> : ObservableValue<T> {
    fun update(reducer: (T) -> T)
}
