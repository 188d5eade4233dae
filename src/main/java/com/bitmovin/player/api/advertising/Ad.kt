/*
 * Read-only views of ads and ad breaks as the player reports them. A break holds its ads and its
 * schedule time, a linear ad adds duration and a skip offset, and AdData carries the media file
 * details.
 */
package com.bitmovin.player.api.advertising

interface Ad {
    val isLinear: Boolean
    val width: Int
    val height: Int
    val id: String?
    val mediaFileUrl: String?
    val clickThroughUrl: String?
    val data: AdData?
}

interface LinearAd : Ad {
    val duration: Double
    val skippableAfter: Double?
}

interface OverlayAd : Ad

interface AdData {
    val mimeType: String?
    val bitrate: Int?
    val minBitrate: Int?
    val maxBitrate: Int?
}

interface AdConfig {
    val replaceContentDuration: Double?
}

/**
 * Inherits replaceContentDuration from AdConfig.
 */
interface AdBreak : AdConfig {
    val id: String
    val scheduleTime: Double
    val ads: List<Ad>
}

/**
 * A point of an ad's playback, at [percentage] (0 to 1) of its duration.
 */
enum class AdQuartile(val percentage: Double) { FirstQuartile(0.25), MidPoint(0.5), ThirdQuartile(0.75) }

enum class AdSourceType { Ima, Progressive, Unknown }

enum class AdTagType { Vast, Vmap, Unknown }

data class AdTag(val url: String, val type: AdTagType)

/**
 * A view the ad SDK may fill with a companion ad of the given size.
 */
class CompanionAdContainer(val container: android.view.ViewGroup, val width: Int, val height: Int)
