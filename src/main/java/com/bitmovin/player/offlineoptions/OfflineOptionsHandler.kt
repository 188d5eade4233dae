package com.bitmovin.player.offlineoptions

import android.content.Context
import com.bitmovin.player.downloadhelper.createHelperForUri
import com.bitmovin.player.api.offline.options.OfflineContentOptions
import com.bitmovin.player.api.offline.options.OfflineOptionEntryAction
import com.bitmovin.player.api.offline.options.OfflineOptionEntryState
import com.bitmovin.player.offline.OfflineContent
import com.bitmovin.player.offline2.DownloadHandler
import com.bitmovin.player.offline2.OfflineOptionMapper
import com.bitmovin.player.mimetypes.PlayerMimeTypes.TextMimeType
import com.bitmovin.player.mimetypes.PlayerMimeTypes.VideoMimeType
import com.bitmovin.player.media.HandlerUtils
import com.bitmovin.player.storage2.TrackState
import com.bitmovin.player.util.ParcelUtil
import com.google.android.exoplayer2.offline.Download
import com.google.android.exoplayer2.offline.DownloadHelper
import com.google.android.exoplayer2.offline.DownloadRequest
import com.google.android.exoplayer2.offline.StreamKey
import com.google.android.exoplayer2.upstream.DataSource

/**
 * Download handler exposing a single progressive MP4 entry, plus text tracks and a thumbnail, as
 * offline options.
 */
internal class OfflineOptionsHandler(
    offlineContent: OfflineContent,
    userAgent: String,
    context: Context
) : DownloadHandler(offlineContent, userAgent, context, VideoMimeType.Mp4.mimeType) {

    private var entryState = OfflineOptionEntryState.NotDownloaded

    /**
     * Non-ignored tracks are applied in order, so the last one wins and the entry reflects only
     * that track's state.
     */
    override fun updateTrackStates(trackStates: Array<TrackState?>) {
        trackStates.filterNotNull().forEach { trackState ->
            if (!isIgnored(trackState)) {
                entryState = OfflineOptionMapper.getEntryState(trackState.state)
            }
        }
    }

    override fun onDownloadChanged(download: Download) {
        super.onDownloadChanged(download)

        var notifyChanged = false
        // MP4 downloads drive the entry state; WebVTT downloads only update the text entries.
        if (HandlerUtils.isMimeType(download.request.mimeType, VideoMimeType.Mp4.mimeType)) {
            val newEntryState = OfflineOptionMapper.getEntryState(entryState, download.state)
            notifyChanged = newEntryState != entryState
            // Any pending action is cleared once the download reports progress.
            actionState = OfflineOptionEntryState.NotDownloaded
            entryState = newEntryState
        } else if (HandlerUtils.isMimeType(download.request.mimeType, TextMimeType.WebVtt.mimeType)) {
            notifyChanged = updateTextState(download)
        }
        // Completed downloads are not announced from here.
        if (notifyChanged && download.state != Download.STATE_COMPLETED) {
            notifyChanged()
        }
    }

    override fun onDownloadRemoved(download: Download) {
        super.onDownloadRemoved(download)

        if (HandlerUtils.isMimeType(download.request.mimeType, VideoMimeType.Mp4.mimeType)) {
            actionState = OfflineOptionEntryState.NotDownloaded
            entryState = OfflineOptionEntryState.NotDownloaded
        } else if (HandlerUtils.isMimeType(download.request.mimeType, TextMimeType.WebVtt.mimeType)) {
            removeTextEntry()
        }
    }

    override fun getOptions(): OfflineContentOptions {
        // Options are only valid after preparation, since entry states come from the prepared
        // content.
        if (!isPrepared) {
            throw IllegalStateException("DownloadHandler not prepared")
        }

        val thumbnailEntry = getThumbnailEntry()

        return OfflineOptionMapper.toOptions(entryState, thumbnailEntry)
    }

    override fun resetState() {
        entryState = OfflineOptionEntryState.NotDownloaded
    }

    override fun createDownloadHelper(dataSourceFactory: DataSource.Factory, context: Context): DownloadHelper {
        return createHelperForUri(uri, userAgent, context)
    }

    /**
     * A null action means the user changed nothing for the entry, so only the base keys are
     * deleted.
     */
    override fun getDeletionKeys(offlineContentOptions: OfflineContentOptions): List<String> {
        val deletionKeys = super.getDeletionKeys(offlineContentOptions).toMutableList()
        val action: OfflineOptionEntryAction? = OfflineOptionMapper.getAction(offlineContentOptions)

        if (action == null) {
            return deletionKeys
        }

        // The MP4 is stored under the key for stream key (0, 0, 0); deletion must use the same key
        // as the download request.
        if (action == OfflineOptionEntryAction.Delete) {
            deletionKeys.add(
                getStreamKeyId(StreamKey(0, 0, 0))
            )
        }

        return deletionKeys
    }

    override fun getDownloadRequests(offlineContentOptions: OfflineContentOptions): List<DownloadRequest> {
        val downloadRequests = super.getDownloadRequests(offlineContentOptions).toMutableList()
        // The parcelled entry is stored with the request so it can be recovered from the stored
        // download.
        val data = ParcelUtil.marshall(parcelableEntry)
        val action: OfflineOptionEntryAction? = OfflineOptionMapper.getAction(offlineContentOptions)

        if (action == null) {
            return downloadRequests
        }

        // Only a Download action adds the MP4 request; other actions add nothing here.
        if (action == OfflineOptionEntryAction.Download) {
            downloadRequests.add(
                DownloadRequest.Builder(getStreamKeyId(StreamKey(0, 0, 0)), uri)
                    .setMimeType(VideoMimeType.Mp4.mimeType)
                    .setData(data)
                    .build()
            )
        }

        return downloadRequests
    }
}
