/*
 * Defines the event types the cast layer publishes about the remote receiver. Subscribers tell
 * them apart by subclass: the player state, four arrays of what the receiver offers, and the video
 * and audio quality switches. In a switch the source quality id may be null, but the target never
 * is.
 */
package com.bitmovin.player.event

import com.bitmovin.player.api.media.audio.AudioTrack
import com.bitmovin.player.api.media.audio.quality.AudioQuality
import com.bitmovin.player.api.media.subtitle.SubtitleTrack
import com.bitmovin.player.api.media.video.quality.VideoQuality
import com.bitmovin.player.casting.PlayerState as RemotePlayerState
import com.bitmovin.player.events.TimestampedEvent

/**
 * Internal events about the cast receiver: its state, the tracks and qualities it offers and the
 * quality switches it makes. They travel through the cast event subscriber, not the public emitter.
 */
abstract class PrivateCastEvent : TimestampedEvent() {
    /**
     * The receiver's player state, sent on every status or progress update.
     */
    data class PlayerState(val playerState: RemotePlayerState) : PrivateCastEvent()

    /**
     * Carries the audio tracks the receiver offers. This is not a data class, so two events
     * compare by identity even when their arrays hold the same tracks.
     */
    class GetAvailableAudio(val audioTracks: Array<AudioTrack>) : PrivateCastEvent()

    /**
     * Carries the subtitle tracks the receiver offers, compared by identity like the other array
     * events.
     */
    class GetAvailableSubtitles(val subtitleTracks: Array<SubtitleTrack>) : PrivateCastEvent()

    /**
     * Carries the video qualities the receiver offers.
     */
    class GetAvailableVideoQualities(val videoQualities: Array<VideoQuality>) : PrivateCastEvent()

    /**
     * Carries the audio qualities the receiver offers.
     */
    class GetAvailableAudioQualities(val audioQualities: Array<AudioQuality>) : PrivateCastEvent()

    /**
     * The receiver switched the video quality from [sourceQualityId] to [targetQualityId].
     */
    data class RemoteVideoQualityChanged(val sourceQualityId: String?, val targetQualityId: String) : PrivateCastEvent()

    /**
     * The receiver switched the audio quality from [sourceQualityId] to [targetQualityId].
     */
    data class RemoteAudioQualityChanged(val sourceQualityId: String?, val targetQualityId: String) : PrivateCastEvent()
}
