/*
 * Builds a Bitmovin analytics collector for one video by copying VideoConfig fields into the
 * analytics config's custom data slots, user id, live flag, title and video id. A single
 * BitmovinAnalyticsConfig is created from the two keys and reused. Each call therefore overwrites
 * the values set by the previous one, and every returned collector is built from that same config
 * object.
 */
package com.symetia.nrl.videoplayer

import android.content.Context
import com.bitmovin.analytics.BitmovinAnalyticsConfig
import com.bitmovin.analytics.bitmovin.player.BitmovinPlayerCollector
import timber.log.Timber

class VideoPlayerAnalytics(
    bitMovinAnalyticsKey: String,
    bitMovinPlayerKey: String
) {

    private val analyticsConfig: BitmovinAnalyticsConfig =
        BitmovinAnalyticsConfig(bitMovinAnalyticsKey, bitMovinPlayerKey)

    fun generateBitmovinPlayerCollector(
        context: Context,
        config: VideoConfig
    ): BitmovinPlayerCollector {
        val ANALYTICS_TAG = "=========== VideoPlayerAnalytics video digests ==========="
        Timber.i(ANALYTICS_TAG)
        Timber.i("videoId.", config.videoId)
        Timber.i("title", config.title)
        Timber.i("topic", config.topic)
        Timber.i("userId", config.userId)

        // Custom tags
        analyticsConfig.customData1 = config.topic
        analyticsConfig.customData2 = config.contentType

        // Tagging
        analyticsConfig.customData3 = config.competition
        analyticsConfig.customData4 = config.season
        analyticsConfig.customData5 = config.round
        analyticsConfig.customData6 = config.match
        analyticsConfig.customData7 = config.source
        analyticsConfig.setCustomUserId(config.userId)
        analyticsConfig.isLive = config.isLive
        analyticsConfig.title = config.title
        analyticsConfig.videoId = config.videoId
        return BitmovinPlayerCollector(analyticsConfig, context)
    }
}
