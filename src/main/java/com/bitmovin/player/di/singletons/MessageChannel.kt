/*
 * Provides coroutine scopes that run on the main dispatcher of a DefaultDispatcherProvider. That
 * provider is created once per instance, and the requested name is passed through to each scope.
 */
package com.bitmovin.player.di.singletons

import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope

internal class MessageChannel @Inject constructor() : ScopeProvider {
    override val dispatchers: DispatcherProvider = DefaultDispatcherProvider()

    override fun createScope(name: String?): CoroutineScope {
        return dispatchers.mainDispatcher.createScope(name)
    }
}
