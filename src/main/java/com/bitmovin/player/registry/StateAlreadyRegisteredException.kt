/*
 * Unchecked error naming a state's class and id; a null id prints as null.
 */
package com.bitmovin.player.registry

import com.bitmovin.player.store.StateBase

internal class StateAlreadyRegisteredException(state: StateBase<*>, id: String?) : RuntimeException(
    "A state for ${state::class.simpleName} with ID $id is already registered.",
)
