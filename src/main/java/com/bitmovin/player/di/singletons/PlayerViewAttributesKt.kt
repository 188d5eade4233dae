/*
 * Reads PlayerView XML attributes into a PlayerConfig and decides whether the view should set up a
 * player. applyAttributes obtains the styled attributes once, copies playback flags and UI style
 * strings into the passed config, and recycles the TypedArray in a finally block even if reading
 * fails. isInitializationEnabled obtains and recycles its own TypedArray and reads a single flag.
 */
package com.bitmovin.player.di.singletons

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import com.bitmovin.player.R
import com.bitmovin.player.api.PlaybackConfig
import com.bitmovin.player.api.PlayerConfig
import com.bitmovin.player.api.ui.StyleConfig

fun applyAttributes(
    context: Context,
    attrs: AttributeSet?,
    defStyle: Int,
    playerConfig: PlayerConfig
) {
    with(
        context.obtainStyledAttributes(
            attrs,
            R.styleable.PlayerView,
            defStyle,
            0
        )
    ) {
        try {
            applyPlaybackAttributes(this, playerConfig.playbackConfig)
            applyStyleAttributes(this, playerConfig.styleConfig)
        } finally {
            // The TypedArray must not be used after it is recycled, so both apply helpers run
            // before this.
            recycle()
        }
    }
}

private fun applyStyleAttributes(typedArray: TypedArray, styleConfig: StyleConfig) {
    val playerUiCss = typedArray.getString(R.styleable.PlayerView_style_playerUiCss)
    val playerUiJs = typedArray.getString(R.styleable.PlayerView_style_playerUiJs)
    val supplementalPlayerUiCss =
        typedArray.getString(R.styleable.PlayerView_style_supplementalPlayerUiCss)

    // Only attributes that are present overwrite the config; absent ones keep the existing
    // strings.
    playerUiCss?.run { styleConfig.playerUiCss = this }
    playerUiJs?.run { styleConfig.playerUiJs = this }
    supplementalPlayerUiCss?.run { styleConfig.supplementalPlayerUiCss = this }
}

private fun applyPlaybackAttributes(typedArray: TypedArray, playbackConfig: PlaybackConfig) {
    // Each flag defaults to the config's current value, so an unset attribute leaves that flag
    // unchanged.
    playbackConfig.isAutoplayEnabled =
        typedArray.getBoolean(
            R.styleable.PlayerView_playback_isAutoPlay,
            playbackConfig.isAutoplayEnabled
        )
    playbackConfig.isTimeShiftEnabled =
        typedArray.getBoolean(
            R.styleable.PlayerView_playback_isTimeShiftEnabled,
            playbackConfig.isTimeShiftEnabled
        )
    playbackConfig.isMuted =
        typedArray.getBoolean(R.styleable.PlayerView_playback_isMuted, playbackConfig.isMuted)
}

fun isInitializationEnabled(
    context: Context,
    attrs: AttributeSet?,
    defStyle: Int
): Boolean =
    with(
        context.obtainStyledAttributes(
            attrs,
            R.styleable.PlayerView,
            defStyle,
            0
        )
    ) {
        try {
            // If the attribute is missing, initialization defaults to enabled.
            getBoolean(R.styleable.PlayerView_initialize_player, true)
        } finally {
            recycle()
        }
    }
