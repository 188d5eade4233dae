/*
 * Gson writes each constant as the lowercase keyword in its SerializedName, not as the constant's
 * name, and reads that keyword back.
 */
package com.bitmovin.player.media.subtitle.vtt

import com.google.gson.annotations.SerializedName

/**
 * The WebVTT `align` setting (text alignment), serialized as its WebVTT keyword.
 */
enum class VttAlign {
    @SerializedName("start")
    Start,

    @SerializedName("center")
    Center,

    @SerializedName("end")
    End,
}
