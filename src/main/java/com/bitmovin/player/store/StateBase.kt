package com.bitmovin.player.store

/**
 * The constructor is private, so only nested subclasses can extend it; id defaults to null.
 */
internal abstract class StateBase<A : Action> private constructor(val id: String? = null)
