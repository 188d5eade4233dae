/*
 * The JSON keywords are hyphenated, as in line-left and line-right, so they cannot be derived from
 * the constant names.
 */
package com.bitmovin.player.media.subtitle.vtt

import com.google.gson.annotations.SerializedName

/**
 * The alignment part of the WebVTT `position` setting, serialized as its WebVTT keyword.
 */
enum class VttPositionAlign {
    @SerializedName("line-left")
    LineLeft,

    @SerializedName("center")
    Center,

    @SerializedName("line-right")
    LineRight,

    @SerializedName("auto")
    Auto,
}
