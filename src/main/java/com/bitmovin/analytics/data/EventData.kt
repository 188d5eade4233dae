/*
 * Built by the collector with the fixed fields, then filled from the config and completed by a
 * manipulator before Gson turns it into the posted JSON. Gson names the keys after the properties,
 * so renaming one changes what the backend receives.
 */
package com.bitmovin.analytics.data

/**
 * One analytics sample: the viewing session (impression), the state the player reported, the
 * playhead and duration (seconds), and the video's description from the config.
 */
class EventData(
    val impressionId: String,
    val key: String,
    val playerKey: String,
    val state: String,
    val time: Double,
    val duration: Double,
) {
    var userId: String? = null
    var videoId: String? = null
    var videoTitle: String? = null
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
}
