/*
 * Store contract that also exposes an ActiveSelection through its selection property.
 */
package com.bitmovin.player.store

internal interface SelectionHost : PlayerStateStore2 {
    val selection: ActiveSelection
}
