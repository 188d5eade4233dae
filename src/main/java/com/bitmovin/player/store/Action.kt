/*
 * Root of the store's actions; an action can carry child actions and has none by default.
 */
package com.bitmovin.player.store

internal sealed class Action {
    open val children: List<Action> = emptyList()
}
