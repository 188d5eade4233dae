/*
 * Gson writes each constant as its SerializedName keyword and reads the keyword back to the same
 * constant.
 */
package com.bitmovin.player.media.subtitle.vtt

import com.google.gson.annotations.SerializedName

/**
 * The WebVTT `vertical` setting: "" (horizontal text), "lr" or "rl".
 */
enum class VttVertical {
    @SerializedName("")
    Unset,

    @SerializedName("lr")
    LeftToRight,

    @SerializedName("rl")
    RightToLeft,
}
