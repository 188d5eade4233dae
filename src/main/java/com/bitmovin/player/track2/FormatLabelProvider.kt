/*
 * Single-method contract that turns an ExoPlayer Format into a display label, or null.
 */
package com.bitmovin.player.track2

import com.google.android.exoplayer2.Format

internal fun interface FormatLabelProvider {
    fun getLabel(format: Format): String?
}
