/*
 * Unchecked error naming a state class, passed as a KClass rather than an instance, and its id.
 */
package com.bitmovin.player.registry

import com.bitmovin.player.store.StateBase
import kotlin.reflect.KClass

internal class StateNotRegisteredException(
    stateClass: KClass<out StateBase<*>>,
    id: String?,
) : RuntimeException(
    "No state for ${stateClass.simpleName} with ID $id is registered.",
)
