/*
 * Defines every change a SourceState accepts, each a data class holding the target source's id and
 * its payload, so two actions with equal fields compare equal. Actions carrying a CombinedPeriodId
 * update only that period's entry in the state's per-period maps; the rest replace one value,
 * except that DenylistSubtitleTrack appends. Being sealed, all its subclasses are in this file, so
 * a new kind of change starts here and needs a matching branch in SourceState.reduce.
 */
package com.bitmovin.player.store

import com.bitmovin.player.api.TimeRange
import com.bitmovin.player.api.media.audio.AudioTrack
import com.bitmovin.player.api.media.audio.quality.AudioQuality
import com.bitmovin.player.api.media.subtitle.SubtitleTrack
import com.bitmovin.player.api.media.video.quality.VideoQuality
import com.bitmovin.player.api.source.LoadingState
import com.bitmovin.player.source2.CombinedPeriodId
import com.bitmovin.player.source2.PeriodKey
import com.bitmovin.player.timeline.WindowInformation

/**
 * Actions on the state of one source; the store hands each to the [SourceState] registered under
 * its [sourceId].
 */
internal sealed class SourceAction : Action() {
    abstract val sourceId: String

    data class SetLoadingState(override val sourceId: String, val loadingState: LoadingState) : SourceAction()

    data class SetWindowInformation(override val sourceId: String, val windowInformation: WindowInformation) :
        SourceAction()

    data class SetActivePeriodId(override val sourceId: String, val periodKey: PeriodKey) : SourceAction()

    data class UpdateAvailableVideoQualities(
        override val sourceId: String,
        val periodId: CombinedPeriodId,
        val videoQualities: List<VideoQuality>,
    ) : SourceAction()

    data class UpdateAvailableAudio(
        override val sourceId: String,
        val periodId: CombinedPeriodId,
        val audioTracks: Map<AudioTrack, List<AudioQuality>>,
    ) : SourceAction()

    /**
     * A null audioTrack removes this period's selection instead of storing one, and then
     * audioQuality and isQualityAutoSelected are ignored.
     */
    data class UpdateSelectedAudio(
        override val sourceId: String,
        val periodId: CombinedPeriodId,
        val audioTrack: AudioTrack?,
        val audioQuality: AudioQuality?,
        val isQualityAutoSelected: Boolean,
    ) : SourceAction()

    data class UpdateManifestSubtitleTracks(
        override val sourceId: String,
        val periodId: CombinedPeriodId,
        val subtitleTracks: List<SubtitleTrack>,
    ) : SourceAction()

    data class SetSideLoadedSubtitleTracks(override val sourceId: String, val subtitleTracks: List<SubtitleTrack>) :
        SourceAction()

    /**
     * Appends the track to the state's denylist; no action here removes from it, and the same
     * track sent twice is listed twice.
     */
    data class DenylistSubtitleTrack(override val sourceId: String, val track: SubtitleTrack) : SourceAction()

    /**
     * A null track clears the selection.
     */
    data class SetSelectedSubtitleTrack(override val sourceId: String, val track: SubtitleTrack?) : SourceAction()

    /**
     * Non-null, unlike the download qualities below; automatic selection is itself a quality
     * value, as the state's AUTO default shows.
     */
    data class SetSelectedVideoQuality(override val sourceId: String, val quality: VideoQuality) : SourceAction()

    data class SetPreferredAudioTrack(override val sourceId: String, val track: AudioTrack) : SourceAction()

    data class SetPreferredAudioQuality(override val sourceId: String, val quality: AudioQuality) : SourceAction()

    data class SetAudioDownloadQuality(override val sourceId: String, val quality: AudioQuality?) : SourceAction()

    data class SetVideoDownloadQuality(override val sourceId: String, val quality: VideoQuality?) : SourceAction()

    data class SetBufferedVideoRange(override val sourceId: String, val range: TimeRange) : SourceAction()

    data class SetBufferedAudioRange(override val sourceId: String, val range: TimeRange) : SourceAction()

    /**
     * Replaces the whole remote list for the source, not one period's.
     */
    data class SetRemoteAudioTracks(override val sourceId: String, val audioTracks: List<AudioTrack>) : SourceAction()

    data class SetRemoteSubtitleTracks(override val sourceId: String, val subtitleTracks: List<SubtitleTrack>) :
        SourceAction()

    data class SetRemoteSelectedAudioTrack(override val sourceId: String, val track: AudioTrack?) : SourceAction()

    data class SetRemoteSelectedSubtitleTrack(override val sourceId: String, val track: SubtitleTrack?) :
        SourceAction()
}
