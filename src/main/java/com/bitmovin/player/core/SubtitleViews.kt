/*
 * Creates an ExoPlayer subtitle view sized to fill a FrameLayout parent, and attaches such a view
 * to the player's own SubtitleView container.
 */
package com.bitmovin.player.core

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.google.android.exoplayer2.ui.SubtitleView

internal fun createSubtitleView(context: Context, attrs: AttributeSet?): SubtitleView {
    val simpleSubtitleView = SubtitleView(context, attrs)
    // Match-parent in both dimensions makes the rendered cues span the whole container.
    simpleSubtitleView.layoutParams = FrameLayout.LayoutParams(
        FrameLayout.LayoutParams.MATCH_PARENT,
        FrameLayout.LayoutParams.MATCH_PARENT
    )
    return simpleSubtitleView
}

internal fun com.bitmovin.player.SubtitleView.addSubtitleView(subtitleView: SubtitleView) {
    this.addView(subtitleView)
}
