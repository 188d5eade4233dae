/*
 * Declares every player event as a nested subclass of a sealed class, so a when over PlayerEvent
 * can be exhaustive. Events with a payload are data classes that compare by value. Events without
 * one are plain classes whose instances compare by identity, so two Ready objects are never equal.
 * Error joins the deficiency codes through ErrorEvent, while AdError carries a plain Int code.
 */
package com.bitmovin.player.api.event

import com.bitmovin.player.api.advertising.Ad
import com.bitmovin.player.api.advertising.AdBreak
import com.bitmovin.player.api.advertising.AdConfig
import com.bitmovin.player.api.advertising.AdItem
import com.bitmovin.player.api.advertising.AdSourceType
import com.bitmovin.player.api.deficiency.ErrorEvent
import com.bitmovin.player.api.deficiency.PlayerErrorCode
import com.bitmovin.player.api.event.data.CastPayload
import com.bitmovin.player.api.event.data.ImpressionData
import com.bitmovin.player.api.event.data.LicenseData
import com.bitmovin.player.api.event.data.SeekPosition
import com.bitmovin.player.api.media.audio.quality.AudioQuality
import com.bitmovin.player.api.media.subtitle.Cue
import com.bitmovin.player.api.media.video.quality.VideoQuality
import com.bitmovin.player.api.source.Source

/**
 * Events of the player. Times are in seconds of the active source's timeline.
 */
sealed class PlayerEvent : Event() {
    /** A playlist was loaded. */
    class Active : PlayerEvent()

    /** The playlist was unloaded. */
    class Inactive : PlayerEvent()

    /**
     * Like the other field-free events here, it has no equals override and is compared by
     * identity.
     */
    class Destroy : PlayerEvent()
    class Ready : PlayerEvent()
    /**
     * Play, Playing, Paused and TimeChanged each carry one time in seconds; value equality means
     * two events at the same time are equal.
     */
    data class Play(val time: Double) : PlayerEvent()
    data class Playing(val time: Double) : PlayerEvent()
    data class Paused(val time: Double) : PlayerEvent()
    data class TimeChanged(val time: Double) : PlayerEvent()
    class PlaybackFinished : PlayerEvent()
    class StallStarted : PlayerEvent()
    class StallEnded : PlayerEvent()
    /**
     * Each end is a SeekPosition with its own source, so the two ends may name different sources.
     */
    data class Seek(val from: SeekPosition, val to: SeekPosition) : PlayerEvent()
    class Seeked : PlayerEvent()

    /** A time shift from [position] to [target] (live streams). */
    data class TimeShift(val position: Double, val target: Double) : PlayerEvent()
    class TimeShifted : PlayerEvent()
    class DvrWindowExceeded : PlayerEvent()
    class RenderFirstFrame : PlayerEvent()
    data class VideoSizeChanged(val width: Int, val height: Int, val aspectRatio: Float) : PlayerEvent()
    class Muted : PlayerEvent()
    class Unmuted : PlayerEvent()

    data class Error @JvmOverloads constructor(
        override val code: PlayerErrorCode,
        override val message: String,
        override val data: Any? = null,
    ) : PlayerEvent(), ErrorEvent

    /**
     * Written with the full package because the nested class is itself named Metadata and would
     * shadow the import.
     */
    data class Metadata(val metadata: com.bitmovin.player.api.metadata.Metadata, val type: String) : PlayerEvent()
    data class CueEnter(val cue: Cue) : PlayerEvent()
    data class CueExit(val cue: Cue) : PlayerEvent()
    /**
     * Both sides are non-null Sources.
     */
    data class PlaylistTransition(val from: Source, val to: Source) : PlayerEvent()
    /**
     * SourceAdded and SourceRemoved pair the source with an Int index.
     */
    data class SourceAdded(val source: Source, val index: Int) : PlayerEvent()
    data class SourceRemoved(val source: Source, val index: Int) : PlayerEvent()
    /**
     * Either side may be null; the quality types are compared by value through their own
     * data-class equals.
     */
    data class VideoPlaybackQualityChanged(val oldVideoQuality: VideoQuality?, val newVideoQuality: VideoQuality?) :
        PlayerEvent()
    data class AudioPlaybackQualityChanged(val oldAudioQuality: AudioQuality?, val newAudioQuality: AudioQuality?) :
        PlayerEvent()
    data class Impression(val data: ImpressionData) : PlayerEvent()
    data class LicenseValidated(val data: LicenseData) : PlayerEvent()

    class CastAvailable : PlayerEvent()
    class CastStart : PlayerEvent()
    /**
     * Carries the cast time and device name in one CastPayload rather than as separate fields.
     */
    data class CastWaitingForDevice(val castPayload: CastPayload) : PlayerEvent()
    /**
     * The name is nullable, unlike the required fields of most payload events.
     */
    data class CastStarted(val deviceName: String?) : PlayerEvent()
    class CastStopped : PlayerEvent()
    class CastPlaying : PlayerEvent()
    class CastPaused : PlayerEvent()
    class CastPlaybackFinished : PlayerEvent()
    class CastTimeUpdated : PlayerEvent()

    class FullscreenEnabled : PlayerEvent()
    class FullscreenDisabled : PlayerEvent()
    class FullscreenEnter : PlayerEvent()
    class FullscreenExit : PlayerEvent()
    /**
     * Carries the new availability, so a listener doesn't need to query it.
     */
    data class PictureInPictureAvailabilityChanged(val isPictureInPictureAvailable: Boolean) : PlayerEvent()

    /**
     * Only the stereo flag is carried; the two viewing-direction events below carry nothing.
     */
    data class VrStereoChanged(val isStereo: Boolean) : PlayerEvent()
    class VrViewingDirectionChange : PlayerEvent()
    class VrViewingDirectionChanged : PlayerEvent()

    /** An ad manifest is being loaded for [adConfig]. */
    data class AdManifestLoad(val adConfig: AdConfig?, val adBreak: AdBreak?) : PlayerEvent()

    /** The ad manifest was loaded in [downloadTime] milliseconds. */
    data class AdManifestLoaded(val adConfig: AdConfig?, val adBreak: AdBreak?, val downloadTime: Long) : PlayerEvent()

    /** [numberOfAds] ads were scheduled. */
    data class AdScheduled(val numberOfAds: Int) : PlayerEvent()
    /**
     * The ad break is nullable here and in AdBreakFinished.
     */
    data class AdBreakStarted(val adBreak: AdBreak?) : PlayerEvent()
    data class AdBreakFinished(val adBreak: AdBreak?) : PlayerEvent()

    /**
     * An ad started: [duration] and [skipOffset] in seconds, [timeOffset] the content time it was
     * scheduled at, [position] as in the ad item.
     */
    data class AdStarted(
        val clientType: AdSourceType,
        val clickThroughUrl: String?,
        val indexInQueue: Int,
        val duration: Double,
        val timeOffset: Double,
        val position: String?,
        val skipOffset: Double,
        val ad: Ad?,
    ) : PlayerEvent()

    /**
     * Uses the full package name because the nested class named AdQuartile shadows the imported
     * type.
     */
    data class AdQuartile(val quartile: com.bitmovin.player.api.advertising.AdQuartile) : PlayerEvent()
    data class AdFinished(val ad: Ad?) : PlayerEvent()
    data class AdSkipped(val ad: Ad?) : PlayerEvent()
    data class AdClicked(val clickThroughUrl: String?) : PlayerEvent()
    /**
     * The code is a plain Int, not an ErrorCode, and the class does not implement ErrorEvent.
     * ErrorCode.fromValue does not apply to it, and handlers that take ErrorEvent don't see ad
     * errors.
     */
    data class AdError(val adItem: AdItem?, val code: Int, val message: String?, val adConfig: AdConfig?) :
        PlayerEvent()
}
