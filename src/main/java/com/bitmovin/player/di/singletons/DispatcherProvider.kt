package com.bitmovin.player.di.singletons

import kotlinx.coroutines.CoroutineDispatcher

/**
 * Declares the three coroutine dispatchers an implementation must supply, so callers can choose
 * one by role.
 */
internal interface DispatcherProvider {
    val mainDispatcher: CoroutineDispatcher
    val cpu: CoroutineDispatcher
    val io: CoroutineDispatcher
}
