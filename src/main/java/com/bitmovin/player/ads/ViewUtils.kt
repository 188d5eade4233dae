/*
 * Sets a background color on a view parent only if that parent is a ViewGroup.
 */
package com.bitmovin.player.ads

import android.view.ViewGroup
import android.view.ViewParent

internal fun ViewParent.setParentBackgroundColor(color: Int) {
    (this as? ViewGroup)?.setBackgroundColor(color)
}
