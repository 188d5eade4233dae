package com.bitmovin.player.buffer

import com.bitmovin.player.api.TimeRange
import com.bitmovin.player.di.singletons.DependencyCreator
import com.bitmovin.player.di.singletons.ScopeProvider
import com.bitmovin.player.exoplayer.PlayerFacade
import com.bitmovin.player.store.SelectionHost
import com.bitmovin.player.store.SourceAction
import javax.inject.Inject
import kotlinx.coroutines.withContext

/**
 * BufferRangeReporter is responsible for collecting and reporting the current buffered ranges and updating the store.
 *
 * @param sourceId the id of the source the buffer ranges are reported for.
 * @param store the store to dispatch the buffer ranges to.
 * @param scopeProvider the scopeProvider to run the reporting on.
 * @param sourceBufferPositionTranslator the sourceBufferPositionTranslator to get the buffer ranges from.
 * @param exoplayer the exoplayer instance to get the playback looper from.
 * @param dependencyCreator the dependencyCreator to create a dispatcher for the buffer ranges.
 */
internal class BufferRangeReporter @Inject constructor(
    private val sourceId: String,
    private val store: @JvmSuppressWildcards SelectionHost,
    private val scopeProvider: ScopeProvider,
    private val sourceBufferPositionTranslator: SourcePositionProvider,
    exoplayer: PlayerFacade,
    dependencyCreator: DependencyCreator,
) : BufferFlushable {
    /**
     * Positions are read on a dispatcher built from the player's playback looper, so the
     * translator is only queried from that thread.
     */
    private val dispatcher = dependencyCreator.createDispatcher(exoplayer.getPlaybackLooper())

    override suspend fun flush() {
        // Storing happens on the IO dispatcher. Only the position reads in loadBufferRanges switch
        // back to the playback looper.
        withContext(scopeProvider.dispatchers.io) {
            // This local shadows the constructor property. Ranges are read for the store's active
            // source, but publishBufferRanges dispatches them under the constructor's sourceId.
            val sourceId = store.state.activeSourceId.value
            val bufferRanges = loadBufferRanges(sourceId)
            publishBufferRanges(bufferRanges)
        }
    }

    private fun publishBufferRanges(bufferRanges: BufferRanges) {
        // Video is dispatched before audio, as two separate actions, so observers can briefly see
        // a new video range alongside the old audio range.
        store.dispatch(SourceAction.SetBufferedVideoRange(sourceId, bufferRanges.video))
        store.dispatch(SourceAction.SetBufferedAudioRange(sourceId, bufferRanges.audio))
    }

    /**
     * Any position the translator cannot provide (null) becomes 0.0 rather than leaving the range
     * unset.
     */
    private suspend fun loadBufferRanges(sourceId: String) = withContext(dispatcher) {
        BufferRanges(
            TimeRange(
                start = sourceBufferPositionTranslator.getVideoBufferStartPosition() ?: 0.0,
                end = sourceBufferPositionTranslator.getVideoBufferedPosition(sourceId) ?: 0.0,
            ),
            TimeRange(
                start = sourceBufferPositionTranslator.getAudioBufferStartPosition() ?: 0.0,
                end = sourceBufferPositionTranslator.getAudioBufferedPosition(sourceId) ?: 0.0,
            ),
        )
    }
}
