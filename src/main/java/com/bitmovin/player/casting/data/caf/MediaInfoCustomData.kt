package com.bitmovin.player.casting.data.caf

/**
 * The custom data of a cast media item: the source's DRM settings, its metadata and the request
 * options.
 */
internal data class MediaInfoCustomData(
    val drmConfig: CafDrmConfig?,
    val metadata: Map<String, String>?,
    val options: CafSourceOptions,
)
