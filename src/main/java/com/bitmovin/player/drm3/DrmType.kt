/*
 * The supported DRM systems, with the lowercase names Gson uses to serialize or parse them.
 */
package com.bitmovin.player.drm3

import com.google.gson.annotations.SerializedName

enum class DrmType {
    @SerializedName("widevine")
    Widevine,

    @SerializedName("playready")
    Playready,

    @SerializedName("clearkey")
    Clearkey,
}
