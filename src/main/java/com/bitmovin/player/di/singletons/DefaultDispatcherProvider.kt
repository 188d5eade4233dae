/*
 * Supplies the standard coroutine dispatchers: Main for the UI thread, Default for CPU-bound work
 * and IO for blocking calls.
 */
package com.bitmovin.player.di.singletons

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainCoroutineDispatcher

/**
 * A dispatcher implementation using Dispatchers Main, Default and IO.
 */
class DefaultDispatcherProvider : DispatcherProvider {
    override val mainDispatcher: MainCoroutineDispatcher = Dispatchers.Main

    override val cpu: CoroutineDispatcher = Dispatchers.Default
    override val io: CoroutineDispatcher = Dispatchers.IO
}
