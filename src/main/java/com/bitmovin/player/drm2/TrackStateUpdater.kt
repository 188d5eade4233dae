/*
 * Keeps the per-content track state file in step with download progress and removals. Each public
 * call posts its work to ioHandler, so the file is read, edited and rewritten on that handler's
 * thread, one task after another in the order they were posted. The stream keys of a download's
 * request are turned into format-specific key objects according to the mime type, and stored
 * TrackState entries are matched against them by equality. An IOException during the
 * read-edit-write is printed and ends that task.
 */
package com.bitmovin.player.drm2

import android.os.Handler
import com.bitmovin.player.download.OfflineDownloaderFactory
import com.bitmovin.player.download.getNamedDataFile
import com.bitmovin.player.di.singletons.MimeType
import com.bitmovin.player.offline.OfflineContent
import com.bitmovin.player.storage2.FileStore
import com.bitmovin.player.storage2.ProgressiveEntry
import com.bitmovin.player.storage2.Serializable
import com.bitmovin.player.storage2.ThumbEntry
import com.bitmovin.player.storage2.TrackState
import com.bitmovin.player.streamkey.DashStreamKey
import com.bitmovin.player.streamkey.HlsStreamKey
import com.bitmovin.player.streamkey.SmoothStreamKey
import com.google.android.exoplayer2.offline.Download
import com.google.android.exoplayer2.offline.StreamKey
import java.io.IOException

class TrackStateUpdater(
    private val ioHandler: Handler
) {
    /**
     * Each mapper copies the StreamKey indices its format needs and appends getStreamIndex, which
     * is the TrackStreamKey's track type or -1. For example, a plain StreamKey(0, 1, 2) becomes
     * DashStreamKey(0, 1, 2, -1).
     */
    companion object StreamKeyMapper {
        fun toHlsKey(streamKey: StreamKey) = HlsStreamKey(
            streamKey.groupIndex,
            streamKey.trackIndex,
            getStreamIndex(
                streamKey
            )
        )

        fun toDashKey(streamKey: StreamKey) = DashStreamKey(
            streamKey.periodIndex,
            streamKey.groupIndex,
            streamKey.trackIndex,
            getStreamIndex(
                streamKey
            )
        )

        fun toSmoothKey(streamKey: StreamKey) = SmoothStreamKey(
            streamKey.groupIndex,
            streamKey.trackIndex,
            getStreamIndex(
                streamKey
            )
        )
    }

    /**
     * Removes the track states belonging to the given download from the stored track state file.
     */
    fun removeDownload(offlineContent: OfflineContent, download: Download) {
        ioHandler.post {
            val fileStore = FileStore(offlineContent.getNamedDataFile())
            // Keys are computed before the read. An unknown mime type, or a DASH, HLS or Smooth
            // request with no stream keys, yields an empty list and wipes every stored entry
            // below.
            val streamKeys = getStreamKeys(download)

            try {
                // read existing entries
                val trackStates = fileStore.readEntries(*OfflineDownloaderFactory.parsers).toMutableList()

                // no stream keys: remove all track states
                if (streamKeys.isEmpty()) {
                    trackStates.clear()
                } else {
                    // remove only the track states of the given stream keys
                    with(trackStates.iterator()) {
                        while (hasNext()) {
                            // Removing through the iterator avoids concurrent modification while
                            // scanning. Matching relies on the equals of the key classes.
                            val entry = next().entry
                            if (streamKeys.contains(entry)) {
                                remove()
                            }
                        }
                    }
                }

                // The whole remaining list is written back in one call.
                fileStore.writeEntries(*trackStates.toTypedArray())
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Updates the stored track states with the state of the given download.
     */
    fun updateDownload(offlineContent: OfflineContent, download: Download) {
        ioHandler.post {
            val fileStore = FileStore(offlineContent.getNamedDataFile())
            val newStates = createTrackStates(download)

            try {
                val trackStates = fileStore.readEntries(*OfflineDownloaderFactory.parsers).toMutableList()

                // no new track states: update the state of all existing track states
                if (newStates.isEmpty()) {
                    // With no mappable keys, for example an unrecognised mime type, every stored
                    // entry gets the download's current state in its version field.
                    trackStates.forEach {
                        it.version = download.state
                    }
                } else {
                    // replace or insert the track states of the given stream keys
                    mergeTrackStates(trackStates, newStates)
                }

                fileStore.writeEntries(*trackStates.toTypedArray())
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    private fun getStreamKeys(download: Download): List<Serializable<*>> =
        when (download.request.mimeType) {
            MimeType.Dash.mimeType ->
                download.request.streamKeys.map { StreamKeyMapper.toDashKey(it) }
            MimeType.Hls.mimeType ->
                download.request.streamKeys.map { StreamKeyMapper.toHlsKey(it) }
            MimeType.SmoothStreaming.mimeType ->
                download.request.streamKeys.map { StreamKeyMapper.toSmoothKey(it) }
            // Progressive MP4 and WebVTT downloads ignore stream keys and map to one fresh entry
            // object each, so matching for them depends on how those entry classes define
            // equality.
            MimeType.VideoMimeType.Mp4.mimeType -> listOf(ProgressiveEntry())
            MimeType.TextMimeType.WebVtt.mimeType -> listOf(ThumbEntry())
            else -> emptyList()
        }

    private fun createTrackStates(download: Download): List<TrackState> {
        val streamKeys = getStreamKeys(download)
        // One TrackState per mapped key, each stamped with the same download state.
        return streamKeys.map { TrackState(it, download.state) }
    }

    private fun mergeTrackStates(
        trackStates: MutableList<TrackState>,
        updatedStates: List<TrackState>
    ): MutableList<TrackState> {

        // Existing entries equal to any updated entry are dropped, then all updated states are
        // appended, so replaced entries move to the end. For example, stored [A, B, C] merged with
        // [B', D], where B' has B's entry, gives [A, C, B', D]. The cost is the stored count times
        // the updated count.
        with(trackStates.iterator()) {
            while (hasNext()) {
                val entry = next().entry
                if (updatedStates.any { it.entry == entry }) {
                    remove()
                }
            }
        }
        trackStates.addAll(updatedStates)
        return trackStates
    }
}
