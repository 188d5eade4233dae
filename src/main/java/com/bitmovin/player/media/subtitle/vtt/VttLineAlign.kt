/*
 * Gson maps each constant to its SerializedName keyword in both directions, so the Kotlin names
 * never appear in JSON.
 */
package com.bitmovin.player.media.subtitle.vtt

import com.google.gson.annotations.SerializedName

/**
 * The line alignment part of the WebVTT `line` setting, serialized as its WebVTT keyword.
 */
enum class VttLineAlign {
    @SerializedName("start")
    Start,

    @SerializedName("center")
    Center,

    @SerializedName("end")
    End,
}
