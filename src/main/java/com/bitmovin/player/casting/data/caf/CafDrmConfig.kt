package com.bitmovin.player.casting.data.caf

import com.bitmovin.player.drm3.DrmType

/**
 * The DRM settings sent to the cast receiver with a source: the system, its licence URL (a data URI
 * for ClearKey), the licence request headers and whether licence requests carry credentials.
 */
internal data class CafDrmConfig(
    val protectionSystem: DrmType,
    val licenseUrl: String,
    val headers: Map<String, String>?,
    val withCredentials: Boolean,
)
