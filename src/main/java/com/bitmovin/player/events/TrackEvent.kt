/*
 * Cast events that report audio and subtitle track changes and new manifests, serialized with
 * Gson.
 */
package com.bitmovin.player.events

import com.bitmovin.player.api.media.audio.AudioTrack
import com.bitmovin.player.api.media.subtitle.SubtitleTrack
import com.bitmovin.player.event.PrivateCastEvent
import com.google.gson.annotations.SerializedName

sealed class TrackEvent : PrivateCastEvent() {
    internal data class AudioAdded(
        @SerializedName("track")
        private val audioTrack: AudioTrack,
        private val time: Double,
    ) : TrackEvent()

    internal data class AudioRemoved(
        @SerializedName("track")
        private val audioTrack: AudioTrack,
        private val time: Double,
    ) : TrackEvent()

    /**
     * newManifest is the only public field among these events.
     */
    internal data class SourceLoaded(
        val newManifest: String,
    ) : TrackEvent()

    internal data class SubtitleAdded(
        @SerializedName("subtitle")
        private val subtitleTrack: SubtitleTrack,
    ) : TrackEvent()

    internal data class SubtitleRemoved(
        @SerializedName("subtitle")
        private val subtitleTrack: SubtitleTrack,
    ) : TrackEvent()
}
