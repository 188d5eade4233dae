/*
 * Groups one keyed view's player, its Bitmovin analytics collector, a seek position, and three
 * quartile sent flags with their durations.
 */
package com.symetia.nrl.videoplayer

import com.bitmovin.analytics.bitmovin.player.BitmovinPlayerCollector

/**
 * Every field except key is a var, so this state can be changed in place.
 */
data class ViewSession(
    val key: String,
    var player: VideoPlayer,
    var collector: BitmovinPlayerCollector,
    var seekHead: Double,
    var sentFirstQuartileEvent: Boolean,
    var sentSecondQuartileEvent: Boolean,
    var sentThirdQuartileEvent: Boolean,
    var quartileDuration: Int,
    var quartileDuration_2: Int,
    var quartileDuration_3: Int
)
