package com.bitmovin.player.di.singletons

import kotlinx.coroutines.CoroutineScope

/**
 * Provides coroutine scopes and dispatchers.
 */
internal interface ScopeProvider {
    /**
     * Creates a new CoroutineScope, optionally with the given [name].
     */
    fun createScope(name: String? = null): CoroutineScope
    /**
     * Dispatchers to use for coroutines started in these scopes.
     */
    val dispatchers: DispatcherProvider
}
