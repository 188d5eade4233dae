/*
 * Defines the actions dispatched to the store to change playback: playback status, playhead mode,
 * video quality, playback time, and the list of source ids with one active source.
 */
package com.bitmovin.player.store

import com.bitmovin.player.api.media.video.quality.VideoQuality
import com.bitmovin.player.playback.PlaybackState
import com.bitmovin.player.playback.PlayerAction as PlayheadMode

internal sealed class PlaybackAction : Action() {
    data class UpdatePlayback(val playback: PlaybackState) : PlaybackAction()

    data class SetPlayheadMode(val playheadMode: PlayheadMode) : PlaybackAction()

    object Reset : PlaybackAction()

    data class SetPlaybackVideoQuality(val quality: VideoQuality) : PlaybackAction()

    data class SetPlaybackTime(val playbackTime: Double) : PlaybackAction()

    /**
     * The index is nullable, so a source id can be added without giving a position.
     */
    data class AddSourceId(val sourceId: String, val index: Int?) : PlaybackAction()

    data class RemoveSourceId(val sourceId: String) : PlaybackAction()

    data class SetActiveSourceId(val sourceId: String) : PlaybackAction()

    object Ready : PlaybackAction()
}
