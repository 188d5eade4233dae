/*
 * Map key that pairs a state class with an id; data-class equality lets equal pairs find the same
 * entry.
 */
package com.bitmovin.player.store

import kotlin.reflect.KClass

internal data class StoreRegistration(val stateClass: KClass<out StateBase<*>>, val storeId: String?)
