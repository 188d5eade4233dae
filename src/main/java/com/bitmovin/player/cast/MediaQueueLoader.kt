/*
 * Turns the player's sources into Cast queue data and checks whether a receiver's queue already
 * holds them. Both paths build one source item per source, in list order, so queue index i stands
 * for sources[i]. Matching suspends while queue items are read and closes the queue provider
 * before it returns.
 */
package com.bitmovin.player.cast

import com.bitmovin.player.api.casting.RemoteControlConfig
import com.bitmovin.player.di.singletons.DependencyCreator
import com.bitmovin.player.source.InternalSource
import com.google.android.gms.cast.MediaQueueData
import com.google.android.gms.cast.MediaQueueItem

internal class MediaQueueLoader(
    private val sources: List<InternalSource>,
    private val remoteControlConfig: RemoteControlConfig,
    private val dependencyCreator: DependencyCreator,
) {

    suspend fun matchesSources(googleCastReceiverVersion: CastReceiverVersion, mediaQueue: MediaQueueProvider): Boolean {
        return doMatchSources(googleCastReceiverVersion, mediaQueue)
    }

    private suspend fun doMatchSources(
        googleCastReceiverVersion: CastReceiverVersion,
        mediaQueue: MediaQueueProvider,
    ): Boolean {
        // A length mismatch fails at once, and the provider is closed here because the use block
        // below never runs.
        if (mediaQueue.getItemCount() != sources.size) {
            mediaQueue.close()
            return false
        }

        return mediaQueue.use {
            val sourceItems = sources.map { source ->
                dependencyCreator.createSourceItem(source.config, remoteControlConfig)
            }

            sourceItems.forEachIndexed { index, sourceItem ->
                val item = mediaQueue.getItem(index)
                val media = item?.media
                // A null item or missing media counts as no match.
                val matches = media?.let { sourceItem.matchesContentId(googleCastReceiverVersion, it.contentId) } ?: false

                if (!matches) {
                    // Returning from inside the inline use block still closes the provider.
                    return false
                }
            }

            true
        }
    }

    fun buildQueueData(googleCastReceiverVersion: CastReceiverVersion, startIndex: Int): MediaQueueData {
        val queueDataBuilder = MediaQueueData.Builder()

        val items = sources.map { source ->
            val sourceItem = dependencyCreator.createSourceItem(source.config, remoteControlConfig)
            val queueItemBuilder = MediaQueueItem.Builder(sourceItem.buildMediaInfo(googleCastReceiverVersion))
            queueItemBuilder.setAutoplay(true)
            queueItemBuilder.build()
        }

        queueDataBuilder.setItems(items)
        // Picks which of the built items the receiver plays first.
        queueDataBuilder.setStartIndex(startIndex)

        return queueDataBuilder.build()
    }
}
