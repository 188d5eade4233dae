/*
 * Throws IllegalStateException when the source already reports being attached to a player.
 */
package com.bitmovin.player.source

internal fun InternalSource.ensureNotAttached() {
    if (isAttachedToPlayer) {
        throw IllegalStateException("The source is already attached to a player")
    }
}
