/*
 * Keeps a map from the player's sources to the item IDs of the Cast media queue, pairing them by
 * position. The map is rebuilt from scratch on every queue callback and on CastStarted. Each
 * assignment fires the registered change callback through the observable delegate. Queue callbacks
 * are registered on CastStarted and removed on CastStopped and in destroy. Lookups in both
 * directions read this map, and isReady reports whether every source has a queue ID.
 */
package com.bitmovin.player.cast

import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.api.event.on
import com.bitmovin.player.api.source.Source
import com.bitmovin.player.events.PlayerEventEmitter
import com.bitmovin.player.source.InternalSource
import com.bitmovin.player.source.SourceProvider
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.media.MediaQueue
import kotlin.properties.Delegates
import javax.inject.Inject

internal class PlaybackStateListener @Inject constructor(
    private val castContext: CastContext,
    private val eventEmitter: PlayerEventEmitter,
    private val sourceProvider: SourceProvider
) : MediaQueue.Callback(), CastSourceRegistry {

    var onChangeCallback: (() -> Unit)? = null
        private set

    /**
     * Every assignment invokes onChangeCallback, even of an equal map. So the clear in
     * onCastStarted and the resync right after it notify twice.
     */
    private var sourceCastIdMapping: Map<InternalSource, Int> by Delegates.observable(
        emptyMap()
    ) { _, _, _ -> onChangeCallback?.invoke() }

    init {
        eventEmitter.on<PlayerEvent.CastStarted>(::onCastStarted)
        eventEmitter.on<PlayerEvent.CastStopped>(::onCastStopped)
        syncMediaQueueMapping()
    }

    /**
     * Pairs by index, so the i-th source maps to the i-th queue item. If the counts differ, for
     * example 3 sources and 2 queue items, the map is emptied rather than half-filled. With no
     * media queue, the map is left unchanged.
     */
    private fun syncMediaQueueMapping() {
        val mediaQueue = castContext.getMediaQueue() ?: return
        val sources = sourceProvider.sources
        val queueIds = mediaQueue.itemIds.toTypedArray()
        if (queueIds.size != sources.size) {
            sourceCastIdMapping = emptyMap()
            return
        }
        sourceCastIdMapping = sources.zip(queueIds).toMap()
    }

    override fun destroy() {
        eventEmitter.off<PlayerEvent.CastStarted>(::onCastStarted)
        eventEmitter.off<PlayerEvent.CastStopped>(::onCastStopped)
        castContext.getMediaQueue()?.unregisterCallback(this)
        sourceCastIdMapping = emptyMap()
    }

    override fun itemsInsertedInRange(insertIndex: Int, insertCount: Int) {
        syncMediaQueueMapping()
    }

    override fun itemsRemovedAtIndexes(indexes: IntArray) {
        syncMediaQueueMapping()
    }

    override fun itemsUpdatedAtIndexes(indexes: IntArray) {
        syncMediaQueueMapping()
    }

    override fun mediaQueueChanged() {
        syncMediaQueueMapping()
    }

    /**
     * Only one listener is kept; a later call replaces the earlier one.
     */
    override fun addOnSourcesChangedListener(callback: () -> Unit) {
        onChangeCallback = callback
    }

    /**
     * True only when at least one source is mapped and the map covers every current source. With
     * zero sources it is false.
     */
    override fun isReady() = sourceCastIdMapping.isNotEmpty() && sourceCastIdMapping.size == sourceProvider.sources.size

    private fun onCastStarted(event: PlayerEvent.CastStarted) {
        sourceCastIdMapping = emptyMap()
        val mediaQueue = castContext.getMediaQueue() ?: return
        // Unregister first so this callback is registered on the media queue only once.
        mediaQueue.unregisterCallback(this)
        mediaQueue.registerCallback(this)
        syncMediaQueueMapping()
    }

    private fun onCastStopped(event: PlayerEvent.CastStopped) {
        castContext.getMediaQueue()?.unregisterCallback(this)
        // sourceCastIdMapping is cleared on the next `CastStarted`, so it is not reset here.
    }

    override fun getSourceByCastItemId(castItemId: Int): InternalSource? {
        // Scans the map entries linearly and returns null when no source holds that ID.
        return sourceCastIdMapping.entries.find { it.value == castItemId }?.key
    }

    override fun getCastItemId(source: Source): Int? {
        // Returns null when the source is not mapped, for example before the queue syncs or after
        // a count mismatch.
        return sourceCastIdMapping[source]
    }
}
