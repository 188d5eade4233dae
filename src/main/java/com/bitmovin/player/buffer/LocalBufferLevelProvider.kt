/*
 * Turns the buffered audio and video ranges held in the store's selection into BufferLevel values
 * for one source. getLevel picks forward or backward by type, then the range by media, and
 * measures from the current playback time to that range's end or start. Every property is a getter
 * that reads the store on each call, so results follow the latest dispatched ranges and playback
 * time.
 */
package com.bitmovin.player.buffer

import com.bitmovin.player.api.buffer.BufferLevel
import com.bitmovin.player.api.buffer.BufferType
import com.bitmovin.player.api.media.MediaType
import com.bitmovin.player.exoplayer.BufferLoadControl
import com.bitmovin.player.store.SelectionHost
import javax.inject.Inject
import kotlin.ranges.coerceAtLeast

/**
 * Computes the forward and backward buffer levels of a source from the buffered time ranges in the store.
 */
internal class LocalBufferLevelProvider @Inject constructor(
    private val sourceId: String,
    private val store: SelectionHost,
    private val loadControl: BufferLoadControl,
) : BufferLevelProvider {

    private val audioTimeRange get() = store.selection.bufferedAudioRange.value
    /**
     * Only the active source is measured from the current playback time; any other source uses
     * 0.0, so its forward level is simply its buffered end.
     */
    private val activeSourceOffset get() = if (isActiveSource) store.state.playbackTime.value else 0.0
    private val videoTimeRange get() = store.selection.bufferedVideoRange.value
    private val isActiveSource get() = store.state.activeSourceId.value == sourceId

    override fun getLevel(type: BufferType, media: MediaType): BufferLevel {
        return when (type) {
            BufferType.ForwardDuration -> getForwardLevel(media)
            BufferType.BackwardDuration -> getBackwardLevel(media)
        }
    }

    private fun getBackwardLevel(media: MediaType): BufferLevel {
        val bufferLevel = when (media) {
            MediaType.Video -> getBackwardDuration(videoTimeRange.start)
            MediaType.Audio -> getBackwardDuration(audioTimeRange.start)
        }
        return BufferLevel(
            bufferLevel,
            loadControl.backBufferDurationSeconds,
            media,
            BufferType.BackwardDuration,
        )
    }

    private fun getForwardLevel(media: MediaType): BufferLevel {
        val bufferLevel = when (media) {
            MediaType.Video -> getForwardDuration(videoTimeRange.end)
            MediaType.Audio -> getForwardDuration(audioTimeRange.end)
        }
        return BufferLevel(
            bufferLevel,
            loadControl.maxBufferSeconds,
            media,
            BufferType.ForwardDuration,
        )
    }

    /**
     * Example: playback at 30.0 with a buffer start of 10.0 gives 20.0; a start of 35.0 gives
     * -5.0, which is clamped to 0.0.
     */
    private fun getBackwardDuration(bufferStartPosition: Double): Double {
        return (activeSourceOffset - bufferStartPosition).coerceAtLeast(0.0)
    }

    /**
     * Example: a buffered end of 45.0 at playback 30.0 gives 15.0; an end behind playback is
     * clamped to 0.0.
     */
    private fun getForwardDuration(bufferPosition: Double): Double {
        return (bufferPosition - activeSourceOffset).coerceAtLeast(0.0)
    }
}
