/*
 * Helpers that map download data to offline option types. They build key strings from the content
 * path and stream indices, make a placeholder video entry for thumbnail-only content, and turn
 * ExoPlayer Download states into OfflineOptionEntryState, keeping a failed entry failed when it is
 * queued again.
 */
package com.bitmovin.player.offline2

import android.os.Handler
import android.os.HandlerThread
import com.bitmovin.player.api.offline.options.OfflineContentOptions
import com.bitmovin.player.api.offline.options.OfflineOptionEntryAction
import com.bitmovin.player.api.offline.options.OfflineOptionEntryState
import com.bitmovin.player.download.getContentPath
import com.bitmovin.player.offline.OfflineContent
import com.bitmovin.player.offlineoptions2.OfflineContent2
import com.bitmovin.player.offlineoptions2.OfflineContentImpl
import com.bitmovin.player.offlineoptions2.ThumbnailEntry
import com.bitmovin.player.offlineoptions2.VideoOptionEntry
import com.google.android.exoplayer2.offline.Download
import com.google.android.exoplayer2.offline.StreamKey
import java.util.UUID

/**
 * Plain concatenation with no separator: content path "/a/b/" and key "v1" give "/a/b/v1".
 */
fun toFolderKey(videoKey: String, offlineContent: OfflineContent) =
    prefixWithFolder(videoKey, offlineContent)

/**
 * Example: period 0, group 2, track 1 gives "0:2:1".
 */
private fun formatStreamKey(streamKey: StreamKey): String {
    return buildString {
        append(streamKey.periodIndex)
        append(':')
        append(streamKey.groupIndex)
        append(':')
        append(streamKey.trackIndex)
    }
}

fun streamKeyToString(key: StreamKey) = formatStreamKey(key)

private fun prefixWithFolder(postfix: String, offlineContent: OfflineContent) =
    "${offlineContent.getContentPath()}$postfix"

internal fun createThumbnailOptions(
    offlineOptionEntryState: OfflineOptionEntryState,
    thumbnailOfflineOptionEntry: ThumbnailEntry?
): OfflineContent2 {
    // Placeholder with a random id, -1 or null in the other fields and stream key 0:0:0; its state
    // is the caller's value.
    val options = VideoOptionEntry(
        UUID.randomUUID().toString(),
        -1,
        null,
        null,
        null,
        -1,
        -1,
        -1f,
        streamKey = StreamKey(0, 0, 0),
        state = offlineOptionEntryState
    )
    return OfflineContentImpl(listOf(options), emptyList(), emptyList(), thumbnailOfflineOptionEntry)
}

/**
 * Expects at least one video option and reads the first one's action.
 */
fun getVideoAction(
    offlineContentOptions: OfflineContentOptions
): OfflineOptionEntryAction? =
    offlineContentOptions.videoOptions[0].action

/**
 * Queued and restarting both map to Suspended; stopped and any unknown value map to NotDownloaded.
 */
fun toOfflineState(state: Int): OfflineOptionEntryState {
    return when (state) {
        Download.STATE_STOPPED -> OfflineOptionEntryState.NotDownloaded
        Download.STATE_DOWNLOADING -> OfflineOptionEntryState.Downloading
        Download.STATE_FAILED -> OfflineOptionEntryState.Failed
        Download.STATE_REMOVING -> OfflineOptionEntryState.Deleting
        Download.STATE_COMPLETED -> OfflineOptionEntryState.Downloaded
        Download.STATE_QUEUED,
        Download.STATE_RESTARTING -> OfflineOptionEntryState.Suspended
        else -> OfflineOptionEntryState.NotDownloaded
    }
}

/**
 * Example: an entry that is Failed and gets STATE_QUEUED stays Failed; every other combination
 * maps the new state through toOfflineState.
 */
fun resolveState(oldState: OfflineOptionEntryState, newTaskState: Int) =
    if (oldState != OfflineOptionEntryState.Failed || newTaskState != Download.STATE_QUEUED) {
        toOfflineState(newTaskState)
    } else {
        OfflineOptionEntryState.Failed
    }

fun createHandler(handlerThread: HandlerThread) = Handler(handlerThread.looper)
