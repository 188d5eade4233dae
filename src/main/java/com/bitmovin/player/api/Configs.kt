/*
 * Mutable option holders that a PlayerConfig is built from. Every field starts at a usable
 * default, so a new object works untouched. DeviceDescription names devices for TweaksConfig's
 * surface workaround list; TimeRange is a plain start and end pair.
 */
package com.bitmovin.player.api

import com.bitmovin.player.api.media.MediaFilter
import com.bitmovin.player.api.media.subtitle.ForcedSubtitleCallback
import com.bitmovin.player.api.media.video.quality.VideoAdaptation
import com.google.android.exoplayer2.upstream.cache.Cache

/**
 * How playback starts and runs. Codec priorities list codec name prefixes, most wanted first; the
 * filters say which tracks the device may play.
 */
class PlaybackConfig {
    var isAutoplayEnabled = false
    var isMuted = false
    var isTimeShiftEnabled = true
    var isTunneledPlaybackEnabled = false
    /**
     * Empty by default, which names no preferred codec.
     */
    var audioCodecPriority: List<String> = emptyList()
    var videoCodecPriority: List<String> = emptyList()
    var audioFilter = MediaFilter.Loose
    var videoFilter = MediaFilter.Loose
    var forcedSubtitleCallback: ForcedSubtitleCallback? = null
    var seekMode = SeekMode.Exact
}

enum class SeekMode { Exact, ClosestSync, PreviousSync, NextSync }

/**
 * Quality adaptation: bitrate cap (bits/s), a start bandwidth estimate (bits/s, null for the default),
 * whether to preload before play, whether to rebuffer rather than drop quality, and an app hook.
 */
class AdaptationConfig {
    /**
     * Int.MAX_VALUE leaves video bitrates uncapped until lowered.
     */
    var maxSelectableVideoBitrate = Int.MAX_VALUE
    var initialBandwidthEstimateOverride: Long? = null
    var preload = true
    var isRebufferingAllowed = true
    var videoAdaptation: VideoAdaptation? = null
}

/**
 * Settings for device and stream quirks. Intervals are in seconds.
 */
class TweaksConfig {
    /**
     * 0.2 s between updates comes to five per second.
     */
    var timeChangedInterval = 0.2
    var bandwidthEstimateWeightLimit = 2000
    var languagePropertyNormalization = true
    var localDynamicDashWindowUpdateInterval: Double? = null
    var shouldApplyTtmlRegionWorkaround = false
    var useDrmSessionForClearPeriods = false
    var useDrmSessionForClearSources = false
    var useFiletypeExtractorFallbackForHls = false
    var devicesThatRequireSurfaceWorkaround: List<DeviceDescription> = emptyList()
    var exoPlayerCache: Cache? = null
}

/**
 * [delay]: the longest wait in milliseconds before the licence is checked.
 */
class LicensingConfig {
    /**
     * 0 by default, so the longest wait is no wait.
     */
    var delay = 0L
}

/**
 * A device by its Android device name or model name.
 */
sealed class DeviceDescription(val name: String) {
    class DeviceName(name: String) : DeviceDescription(name)
    class ModelName(name: String) : DeviceDescription(name)
}

/**
 * A time range in seconds.
 */
data class TimeRange(val start: Double, val end: Double)
