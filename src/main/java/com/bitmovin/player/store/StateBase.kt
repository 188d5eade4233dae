package com.bitmovin.player.store

/**
 * A state registered in the store under its class and id (null for a single global state); the
 * store hands it the actions of type [A] to reduce.
 */
internal abstract class StateBase<A : Action>(val id: String? = null) {
    abstract fun reduce(action: A)
}
