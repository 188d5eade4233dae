/*
 * Wraps the core subtitle view in a public FrameLayout: the constructor passes its context and
 * layout attributes to createSubtitleView and adds the result to itself.
 */
package com.bitmovin.player

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.bitmovin.player.core.addSubtitleView
import com.bitmovin.player.core.createSubtitleView

/**
 * Public view for subtitles: a frame that holds one ExoPlayer subtitle view filling it, built from
 * the same layout attributes.
 */
class SubtitleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {
    init {
        addSubtitleView(createSubtitleView(context, attrs))
    }
}
