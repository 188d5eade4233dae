package com.bitmovin.player.di.singletons

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob

internal fun CoroutineDispatcher.createScope(name: String?): CoroutineScope =
    createNamedScope(name)

/**
 * Creates a new CoroutineScope with a SupervisorJob using this dispatcher and
 * the given name, which can be useful for debugging.
 */
private fun CoroutineDispatcher.createNamedScope(name: String?): CoroutineScope {
    // With a SupervisorJob, a failing child does not cancel its siblings or the scope itself.
    var context: CoroutineContext = this + SupervisorJob()
    // A null name adds no CoroutineName.
    if (name != null) {
        context += CoroutineName(name)
    }
    return CoroutineScope(context)
}
