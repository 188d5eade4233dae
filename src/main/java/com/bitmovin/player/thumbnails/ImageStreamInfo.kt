/*
 * Holds the attributes read from one image stream info tag; name and language may be absent.
 */
package com.bitmovin.player.thumbnails

import com.bitmovin.player.di.singletons.Resolution

data class ImageStreamInfo(
    val uri: String,
    val bandwidth: Int,
    val codecs: List<String>,
    val resolution: Resolution,
    val name: String?,
    val language: String?
)
