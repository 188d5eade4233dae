/*
 * Lists the track roles a track can carry, each paired with the string that toString returns, so a
 * role prints as its value.
 */
package com.bitmovin.player.track2

/**
 * Track roles and their string values.
 */
enum class TrackRole(val value: String) {
    Main("main"),
    Alternate("alternate"),
    Supplementary("supplementary"),
    Commentary("commentary"),
    Dub("dub"),
    Emergency("emergency"),
    Caption("caption"),
    Subtitle("subtitle"),
    Sign("sign"),
    Description("description"),
    ForcedSubtitle("forced_subtitle"),
    EnhancedAudioIntelligibility("enhanced-audio-intelligibility"),
    ;

    override fun toString(): String = value
}
