/*
 * Reports buffer start and buffered-end positions in seconds for one source, read from whatever
 * loader ConfiguredLoaderFactory currently returns. Positions arrive in microseconds and pass
 * through toSeconds, which maps Long.MIN_VALUE to the DurationProvider duration and Long.MIN_VALUE
 * + 1 to null. When there is no loader or it reports null, the buffered-end queries fall back to
 * the player's current position if the given id matches sourceId. Otherwise they use the unset
 * sentinel, which yields null.
 */
package com.bitmovin.player.buffer

import com.bitmovin.player.exoplayer.PlayerFacade
import com.bitmovin.player.source2.ConfiguredLoaderFactory
import com.bitmovin.player.source2.TrackAwareCompositeLoader
import com.bitmovin.player.di.singletons.usToSeconds
import com.bitmovin.player.timeline.DurationProvider
import com.bitmovin.player.di.singletons.msToUs
import javax.inject.Inject

internal class SourceDurationProvider @Inject constructor(
    private val sourceId: String,
    private val durationService: DurationProvider,
    private val loaderFactory: ConfiguredLoaderFactory,
    private val exoPlayer: PlayerFacade,
) : SourcePositionProvider {

    /**
     * Re-read on every access, so a loader replaced in the factory is picked up without caching.
     */
    private val activeLoader: TrackAwareCompositeLoader?
        get() = loaderFactory.getLoader()

    override fun getAudioBufferedPosition(activeSourceId: String): Double? {
        val endPositionUs = activeLoader?.getAudioBufferedPositionUs() ?: getPositionUs(activeSourceId)

        return endPositionUs.toSeconds()
    }

    override fun getVideoBufferedPosition(activeSourceId: String): Double? {
        val startPositionUs = activeLoader?.getVideoBufferedPositionUs() ?: getPositionUs(activeSourceId)

        return startPositionUs.toSeconds()
    }

    override fun getVideoBufferStartPosition(): Double? = activeLoader?.getVideoBufferStartPositionUs()?.toSeconds()

    override fun getAudioBufferStartPosition(): Double? = activeLoader?.getAudioBufferStartPositionUs()?.toSeconds()

    private fun getPositionUs(activeSourceId: String?) =
        if (activeSourceId == sourceId) {
            exoPlayer.getCurrentPosition().msToUs()
        } else {
            Long.MIN_VALUE + 1 // unset time
        }

    private fun Long.toSeconds(): Double? {
        return when {
            this == Long.MIN_VALUE -> durationService.duration // end of source
            this == Long.MIN_VALUE + 1 -> null // unset time
            else -> this.usToSeconds()
        }
    }
}
