/*
 * Mutable settings the collector reads anew for every sample it builds, so a field changed after
 * attaching applies to the samples taken from then on. The user id can be changed from outside
 * only through setCustomUserId.
 */
package com.bitmovin.analytics

/**
 * What the analytics collector reports with every sample: the analytics and player licence keys,
 * the video's title, id and custom data, the viewer's id and, where the source metadata gives none,
 * the manifest urls.
 */
class BitmovinAnalyticsConfig(val key: String, val playerKey: String) {
    var title: String? = null
    var videoId: String? = null
    var isLive: Boolean = false
    var m3u8Url: String? = null
    var mpdUrl: String? = null
    var customData1: String? = null
    var customData2: String? = null
    var customData3: String? = null
    var customData4: String? = null
    var customData5: String? = null
    var customData6: String? = null
    var customData7: String? = null
    var customUserId: String? = null
        private set

    fun setCustomUserId(customUserId: String?) {
        this.customUserId = customUserId
    }
}
