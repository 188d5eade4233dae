package com.bitmovin.player.cast

import com.bitmovin.player.di.singletons.ScopeProvider
import com.google.android.gms.cast.framework.media.MediaQueue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.yield

/**
 * Wrapper around the [MediaQueue] provided by the CAF that waits for queue items to be fetched.
 */
internal class MediaQueueWrapper(
    private val mediaQueue: MediaQueue,
    private val scopeProvider: ScopeProvider,
) : MediaQueue.Callback(), MediaQueueProvider {

    private val scope: CoroutineScope = scopeProvider.createScope("MediaQueueWrapper")

    /**
     * Rendezvous channel: each send suspends until a `getItem` call receives it.
     */
    private val itemChannel = Channel<Int>()

    init {
        // Registered for the wrapper's lifetime; `release` unregisters it.
        mediaQueue.registerCallback(this)
    }

    override fun mediaQueueChanged() {
        // no-op
    }

    override fun mediaQueueWillChange() {
        // no-op
    }

    override fun itemsInsertedInRange(insertIndex: Int, insertCount: Int) {
        // no-op
    }

    override fun itemsRemovedAtIndexes(indexes: IntArray) {
        // no-op
    }

    override fun itemsUpdatedAtIndexes(indexes: IntArray) {
        // This callback cannot suspend, so the sends run in a coroutine and keep each batch's
        // index order.
        scope.launch {
            indexes.forEach { index ->
                itemChannel.send(index)
            }
        }
    }

    override fun itemsReloaded() {
        // no-op
    }

    override fun getItemCount(): Int = mediaQueue.itemCount

    fun release() {
        mediaQueue.unregisterCallback(this)
        // A `receive` still waiting in `getItem` fails once the channel is closed.
        itemChannel.close()
        scope.cancel()
    }

    override suspend fun getItem(index: Int) = withContext(scopeProvider.dispatchers.mainDispatcher) {
        mediaQueue.getItemAtIndex(index) ?: run {
            // An index outside the queue returns null at once, because no update will ever arrive
            // for it.
            if (index in 0 until mediaQueue.itemCount) {
                // If the item at the given index is not directly available, the media queue might have to fetch
                // it asynchronously, with the callback method being invoked upon completion.
                do {
                    val itemResult = itemChannel.receive()

                    // Indices for other positions are consumed here and are not delivered again.
                    if (itemResult == index) {
                        break
                    } else {
                        // Keep waiting for the item at the desired index.
                        yield()
                        continue
                    }
                } while (true)

                // Read again after the update arrives; the result can still be null.
                mediaQueue.getItemAtIndex(index)
            } else {
                null
            }
        }
    }

    override fun close() {
        release()
    }
}
