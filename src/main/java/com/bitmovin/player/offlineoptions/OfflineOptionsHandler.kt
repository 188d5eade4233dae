/*
 * Tracks the download state of one MP4 video entry and of WebVTT text entries for a single offline
 * content item, building on DownloadHandler. Download updates reach updateTracking and
 * removeTracking, which use the download's MIME type to decide whether the video entryState or the
 * text entry state changes. getOptions reports these states once the handler is ready. getTrackIds
 * and createDownloadRequests turn the chosen video action into a deletion key or a download
 * request. Both use the same stream id, so a later delete matches the earlier download.
 */
package com.bitmovin.player.offlineoptions

import android.content.Context
import com.bitmovin.player.downloading.createHelperForUri
import com.bitmovin.player.api.offline.options.OfflineContentOptions
import com.bitmovin.player.api.offline.options.OfflineOptionEntryAction
import com.bitmovin.player.api.offline.options.OfflineOptionEntryState
import com.bitmovin.player.offline.OfflineContent
import com.bitmovin.player.offline2.DownloadHandler
import com.bitmovin.player.offline2.createThumbnailOptions
import com.bitmovin.player.offline2.getVideoAction
import com.bitmovin.player.offline2.resolveState
import com.bitmovin.player.offline2.toOfflineState
import com.bitmovin.player.di.singletons.MimeType.TextMimeType
import com.bitmovin.player.di.singletons.MimeType.VideoMimeType
import com.bitmovin.player.media.HandlerUtils
import com.bitmovin.player.storage2.TrackState
import com.bitmovin.player.di.singletons.ParcelUtil
import com.google.android.exoplayer2.offline.Download
import com.google.android.exoplayer2.offline.DownloadHelper
import com.google.android.exoplayer2.offline.DownloadRequest
import com.google.android.exoplayer2.offline.StreamKey
import com.google.android.exoplayer2.upstream.DataSource

/**
 * MP4 is passed to the base handler as this handler's MIME type.
 */
internal class OfflineOptionsHandler(
    offlineContent: OfflineContent,
    userAgent: String,
    context: Context
) : DownloadHandler(offlineContent, userAgent, context, VideoMimeType.Mp4.mimeType) {

    /**
     * Restores state from stored track states. When updateFromTrackState returns false, entryState
     * is derived from that state's version, so with several such states the last one decides.
     */
    override fun onTrackStatesLoaded(trackStates: Array<TrackState>) {
        trackStates.filterNotNull().forEach { trackState ->
            if (!updateFromTrackState(trackState)) {
                entryState = toOfflineState(trackState.version)
            }
        }
    }

    override fun updateTracking(download: Download) {
        super.updateTracking(download)

        // Only MP4 and WebVTT downloads can set the flag; a download of any other MIME type never
        // triggers a notification.
        var notifyChanged = false
        if (HandlerUtils.areEqual(download.request.mimeType, VideoMimeType.Mp4.mimeType)) {
            val newEntryState = resolveState(entryState, download.state)
            notifyChanged = newEntryState != entryState
            entryState = newEntryState
        } else if (HandlerUtils.areEqual(download.request.mimeType, TextMimeType.WebVtt.mimeType)) {
            notifyChanged = updateEntryState(download)
        }
        // If the state changes because a download has reached STATE_COMPLETED, listeners are not
        // notified; other changes are reported.
        if (notifyChanged && download.state != Download.STATE_COMPLETED) {
            notifyStateChanged()
        }
    }

    override fun removeTracking(download: Download) {
        super.removeTracking(download)

        // Removing the video download returns it to NotDownloaded, while a removed WebVTT download
        // resets only the text entry state.
        if (HandlerUtils.areEqual(download.request.mimeType, VideoMimeType.Mp4.mimeType)) {
            entryState = OfflineOptionEntryState.NotDownloaded
        } else if (HandlerUtils.areEqual(download.request.mimeType, TextMimeType.WebVtt.mimeType)) {
            resetEntryState()
        }
    }

    override fun getOptions(): OfflineContentOptions {
        // Calling this before the handler is ready throws IllegalStateException.
        if (!isReady()) {
            throw IllegalStateException("DownloadHandler not prepared")
        }

        val thumbnailEntry = thumbnailEntry()

        return createThumbnailOptions(entryState, thumbnailEntry)
    }

    override fun clearStates() {
        entryState = OfflineOptionEntryState.NotDownloaded
    }

    override fun setupDownloads() {}

    override fun createDownloadHelper(dataSourceFactory: DataSource.Factory, context: Context): DownloadHelper {
        return createHelperForUri(uri, downloadType, context)
    }

    /**
     * Starts from the base class's deletion keys and adds the video stream id only when the video
     * action is Delete. With no action, or with any other action, the base keys are returned
     * unchanged.
     */
    override fun getTrackIds(offlineContentOptions: OfflineContentOptions): List<String> {
        val deletionKeys = super.getTrackIds(offlineContentOptions).toMutableList()
        val action: OfflineOptionEntryAction? = getVideoAction(offlineContentOptions)

        if (action == null) {
            return deletionKeys
        }

        if (action == OfflineOptionEntryAction.Delete) {
            deletionKeys.add(
                getStreamId(StreamKey(0, 0, 0))
            )
        }

        return deletionKeys
    }

    override fun createDownloadRequests(offlineContentOptions: OfflineContentOptions): List<DownloadRequest> {
        val downloadRequests = super.createDownloadRequests(offlineContentOptions).toMutableList()
        // The marshalled content travels inside the request as its data.
        val data = ParcelUtil.marshall(offlineContent)
        val action: OfflineOptionEntryAction? = getVideoAction(offlineContentOptions)

        if (action == null) {
            return downloadRequests
        }

        // The request id is built from the same StreamKey(0, 0, 0) used in getTrackIds, so
        // deleting later targets this request.
        if (action == OfflineOptionEntryAction.Download) {
            downloadRequests.add(
                DownloadRequest.Builder(getStreamId(StreamKey(0, 0, 0)), uri)
                    .setMimeType(VideoMimeType.Mp4.mimeType)
                    .setData(data)
                    .build()
            )
        }

        return downloadRequests
    }
}
