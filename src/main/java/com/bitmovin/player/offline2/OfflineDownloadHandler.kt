package com.bitmovin.player.offline2

import android.content.Context
import com.bitmovin.player.api.offline.options.OfflineContentOptions
import com.bitmovin.player.api.offline.options.OfflineOptionEntryAction
import com.bitmovin.player.api.offline.options.OfflineOptionEntryState
import com.bitmovin.player.di.singletons.MimeType
import com.bitmovin.player.download.TrackStreamKey
import com.bitmovin.player.downloading.createHelperWithDataSource
import com.bitmovin.player.offline.OfflineContent
import com.bitmovin.player.offlineoptions2.AudioOptionEntry
import com.bitmovin.player.offlineoptions2.OfflineContent2
import com.bitmovin.player.offlineoptions2.OfflineContentImpl
import com.bitmovin.player.offlineoptions2.StreamKeyEntry
import com.bitmovin.player.offlineoptions2.TextOptionEntry
import com.bitmovin.player.offlineoptions2.VideoOptionEntry
import com.bitmovin.player.offlineoptions2.toEntryList
import com.bitmovin.player.storage2.TrackState
import com.bitmovin.player.di.singletons.ParcelUtil
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.offline.Download
import com.google.android.exoplayer2.offline.DownloadHelper
import com.google.android.exoplayer2.offline.DownloadRequest
import com.google.android.exoplayer2.offline.StreamKey
import com.google.android.exoplayer2.source.TrackGroup
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.upstream.DataSource

/**
 * Tracks a per-stream-key download state for each DASH, HLS or Smooth Streaming track and issues
 * one download request per selected stream key.
 */
internal class OfflineDownloadHandler(
    offlineContent: OfflineContent,
    userAgent: String,
    context: Context,
    mimeType: MimeType,
) : DownloadHandler(offlineContent, userAgent, context, mimeType.mimeType) {
    /**
     * Created lazily through getStateStore. Read it only through that method, since the field may
     * still be null.
     */
    private var stateStore: OfflineStateStore? = null

    override fun setupDownloads() {}

    override fun createDownloadHelper(dataSourceFactory: DataSource.Factory, context: Context): DownloadHelper {
        return createHelperWithDataSource(uri, downloadType, context, dataSourceFactory)
    }

    private fun getDownloadKeys(offlineContentOptions: OfflineContentOptions): List<StreamKey> {
        return offlineContentOptions.toEntryList().getStreamKeys(OfflineOptionEntryAction.Download)
    }

    private fun getDeleteKeys(offlineContentOptions: OfflineContentOptions): List<StreamKey> {
        return offlineContentOptions.toEntryList().getStreamKeys(OfflineOptionEntryAction.Delete)
    }

    /**
     * One request per stream key is appended after the base requests. Each gets its own download
     * ID, and all share the same marshalled content data.
     */
    override fun createDownloadRequests(offlineContentOptions: OfflineContentOptions): List<DownloadRequest> {
        val streamKeys = getDownloadKeys(offlineContentOptions)
        val requests = super.createDownloadRequests(offlineContentOptions).toMutableList()
        val encodedContentData = ParcelUtil.marshall(offlineContent)
        streamKeys.forEach { streamKey ->
            requests.add(
                DownloadRequest.Builder(getStreamId(streamKey), uri)
                    .setMimeType(downloadType)
                    .setStreamKeys(listOf(streamKey))
                    .setData(encodedContentData)
                    .build()
            )
        }
        return requests
    }

    /**
     * Base removal handling runs first. Then manifest downloads reset their track states, WebVTT
     * removals depend on remaining subtitle tracks, and other types are ignored.
     */
    override fun removeTracking(download: Download) {
        logger.debug("Download ${download.request.id} removed")
        super.removeTracking(download)

        val shouldHandle = when (download.request.mimeType) {
            MimeType.Dash.mimeType, MimeType.Hls.mimeType, MimeType.SmoothStreaming.mimeType -> {
                refreshDownloadState(download)
            }
            MimeType.TextMimeType.WebVtt.mimeType -> resetEntryState()
            else -> false
        }
        if (!shouldHandle) {
            return
        }

        // A state change is reported to the listener, which reads the options again.
        notifyStateChanged()
    }

    /**
     * The state store is created here if it never existed, so that clearing always succeeds.
     */
    override fun release() {
        super.release()
        getStateStore().clearStates()
    }

    fun getStateStore(): OfflineStateStore {
        return stateStore ?: OfflineStateStore().also {
            stateStore = it
        }
    }

    /**
     * Throws until the handler is prepared. Only period 0 is inspected.
     */
    override fun getOptions(): OfflineContent2 {
        if (!isReady()) {
            throw IllegalStateException("DownloadHandler not prepared")
        }
        val thumbnailEntry = thumbnailEntry()
        val tracks = downloadHelper.getTrackGroups(0)

        // With no tracks, only the thumbnail option is offered, and it uses the state stored under
        // stream key (0, 0, 0).
        if (tracks == TrackGroupArray.EMPTY) {
            return createThumbnailOptions(getStateStore().getState(StreamKey(0, 0, 0)), thumbnailEntry)
        }
        val trackEntries = collectTracks(tracks, 0)

        return OfflineContentImpl(
            videoOptions = trackEntries.first,
            audioOptions = trackEntries.second,
            textOptions = trackEntries.third,
            thumbnailOption = thumbnailEntry,
        )
    }

    /**
     * Any change other than completion restarts downloading, so queued requests keep progressing.
     */
    override fun updateTracking(download: Download) {
        super.updateTracking(download)
        logger.debug("Download changed for ${download.request.id} to ${download.state}")
        val shouldHandle = when (download.request.mimeType) {
            MimeType.Dash.mimeType, MimeType.Hls.mimeType, MimeType.SmoothStreaming.mimeType -> {
                syncStateFromDownload(download)
            }
            // For WebVTT, only a download that still has downloaded tracks triggers the restart.
            MimeType.TextMimeType.WebVtt.mimeType -> updateEntryState(download)
            else -> false
        }
        if (!shouldHandle) {
            return
        }
        if (download.state != Download.STATE_COMPLETED) {
            notifyStateChanged()
        }
    }

    /**
     * Collects all supported formats from the given track groups and maps them to their stream keys.
     *
     * @param mediaPeriodIndex The media period index.
     * @param trackGroups The track groups to collect formats from.
     * @return Map of TrackStreamKey to Format for all supported track types.
     */
    @Synchronized
    private fun collectFormats(
        mediaPeriodIndex: Int,
        trackGroups: TrackGroupArray,
    ): Map<StreamKey, Format> {
        // At most one format is kept per stream key, and unsupported track types are skipped.
        val formatMap = mutableMapOf<StreamKey, Format>()

        for (trackGroupIndex in 0 until trackGroups.length) {
            val trackGroup = trackGroups[trackGroupIndex]
            for (trackIndex in 0 until trackGroup.length) {
                val format = trackGroup.getFormat(trackIndex)
                val trackType = format.getTrackType()

                if (trackType !in trackTypePriority) {
                    continue
                }

                // Create stream key using the helper method
                val streamKey = createStreamKeyEntry(mediaPeriodIndex, trackIndex, trackGroup, format) ?: continue

                val existingFormat = formatMap[streamKey]
                if (existingFormat == null) {
                    formatMap[streamKey] = format
                } else {
                    // A video format is never replaced, so the first video format for a key wins.
                    val existingTrackType = existingFormat.getTrackType()
                    // A text format is always replaced, an audio format only by a video format
                    if (existingTrackType == C.TRACK_TYPE_TEXT ||
                        existingTrackType == C.TRACK_TYPE_AUDIO && trackType == C.TRACK_TYPE_VIDEO
                    ) {
                        formatMap[streamKey] = format
                    }
                }
            }
        }

        return formatMap
    }

    /**
     * Creates a TrackStreamKey for a given format and track.
     */
    @Synchronized
    private fun createStreamKeyEntry(
        mediaPeriodIndex: Int,
        trackIndex: Int,
        trackGroup: TrackGroup,
        format: Format,
    ): TrackStreamKey? {
        // Tracks that the download helper cannot map to a stream key are left out of the options.
        val streamKey = downloadHelper.createStreamKey(mediaPeriodIndex, trackGroup, trackIndex) ?: return null

        return TrackStreamKey(
            period = mediaPeriodIndex,
            groupIndex = streamKey.groupIndex,
            streamIndex = streamKey.streamIndex,
            trackType = format.getTrackType(),
        )
    }

    @Synchronized
    private fun collectTracks(
        trackGroups: TrackGroupArray,
        mediaPeriodIndex: Int,
    ): Triple<List<VideoOptionEntry>, List<AudioOptionEntry>, List<TextOptionEntry>> {
        val videoEntries = mutableListOf<VideoOptionEntry>()
        val audioEntries = mutableListOf<AudioOptionEntry>()
        val textEntries = mutableListOf<TextOptionEntry>()

        val formatMap = collectFormats(mediaPeriodIndex, trackGroups)

        // Each entry carries its stored state. Keys never seen before get the store's default
        // state.
        for ((streamKeyEntry, format) in formatMap) {
            val downloadState = getStateStore().getState(streamKeyEntry)
            when (format.getTrackType()) {
                C.TRACK_TYPE_VIDEO -> {
                    videoEntries.add(
                        VideoOptionEntry(
                            id = format.id,
                            bitrate = format.bitrate,
                            mimeType = format.sampleMimeType,
                            codecs = format.codecs,
                            language = format.language,
                            width = format.width,
                            height = format.height,
                            frameRate = format.frameRate,
                            streamKey = streamKeyEntry,
                            state = downloadState,
                        )
                    )
                }

                C.TRACK_TYPE_AUDIO -> {
                    audioEntries.add(
                        AudioOptionEntry(
                            id = format.id,
                            bitrate = format.bitrate,
                            mimeType = format.sampleMimeType,
                            codecs = format.codecs,
                            language = format.language,
                            channelCount = format.channelCount,
                            sampleRate = format.sampleRate,
                            streamKey = streamKeyEntry,
                            state = downloadState,
                        )
                    )
                }

                C.TRACK_TYPE_TEXT -> {
                    textEntries.add(
                        TextOptionEntry(
                            id = format.id,
                            bitrate = format.bitrate,
                            mimeType = format.sampleMimeType,
                            codecs = format.codecs,
                            language = format.language,
                            streamKey = streamKeyEntry,
                            state = downloadState,
                        )
                    )
                }
            }
        }

        return Triple(videoEntries, audioEntries, textEntries)
    }

    /**
     * Restores the persisted track states for an offline download.
     *
     * Null entries and entries that [updateFromTrackState] takes (thumbnails) are skipped, as are entries whose
     * key is not a [StreamKey]. The remaining states are written to the offline state store.
     *
     * @param trackStates Array of persisted track states that can contain null elements.
     */
    override fun onTrackStatesLoaded(trackStates: Array<TrackState>) {
        // When several states map to the same key, toMap keeps the last one. All non-StreamKey
        // keys collapse into one null key, which is then dropped.
        trackStates
            .asSequence()
            .filterNotNull()
            .filterNot { updateFromTrackState(it) }
            .map { it.entry as? StreamKey to toOfflineState(it.version) }
            .toMap()
            .filterKeys { it != null }
            .forEach { (streamKey, downloadState) ->
                getStateStore().setState(streamKey as StreamKey, downloadState)
            }
    }

    /**
     * Resets the stored state of every stream key of the removed download to
     * [OfflineOptionEntryState.NotDownloaded].
     *
     * If the download request does not reference any stream keys, the state store is cleared instead and true is returned.
     *
     * @param download The [Download] to read the stream keys from.
     *
     * @return true if at least one track state has changed, false otherwise.
     */
    private fun refreshDownloadState(download: Download): Boolean {
        val streamKeys = download.request.streamKeys
        if (streamKeys.isEmpty()) {
            getStateStore().clearStates()
            entryState = OfflineOptionEntryState.NotDownloaded
            return true
        }
        // This must be computed before the reset below, because afterwards every state is
        // NotDownloaded.
        val wasDownloaded = streamKeys.any { streamKey ->
            getStateStore().getState(streamKey) != OfflineOptionEntryState.NotDownloaded
        }
        streamKeys.forEach { streamKey ->
            getStateStore().setState(streamKey, OfflineOptionEntryState.NotDownloaded)
        }
        return wasDownloaded
    }

    /**
     * Synchronizes the stored track states with a [Download].
     *
     * For every stream key of the download, a new state is derived from the stored state and the
     * download state and written to [getStateStore]. If the request has no stream keys, the stream
     * keys of all current options are used.
     *
     * @param download The changed download.
     * @return `true` if at least one stored state changed, `false` otherwise.
     */
    private fun syncStateFromDownload(download: Download): Boolean {
        // Copied to a mutable list so the option keys can be added. Falling back to getOptions
        // requires the handler to be prepared.
        val streamKeys = download.request.streamKeys.toMutableList()
        if (streamKeys.isEmpty()) {
            streamKeys.addAll(getOptions().toEntryList().map { (it as StreamKeyEntry).streamKey })
        }
        var changed = false
        streamKeys.forEach { streamKey ->
            val storeState = getStateStore().getState(streamKey)
            val downloadedState = resolveState(storeState, download.state)
            // Every key is still written, even after a change has been found.
            changed = changed || storeState != downloadedState
            getStateStore().setState(streamKey, downloadedState)
        }
        return changed
    }

    /**
     * Deleted tracks use the same download ID scheme as createDownloadRequests, so their requests
     * can be found by ID.
     */
    override fun getTrackIds(offlineContentOptions: OfflineContentOptions): List<String> {
        val deletedStreamKeys = getDeleteKeys(offlineContentOptions)
        val keys = super.getTrackIds(offlineContentOptions).toMutableList()
        deletedStreamKeys.forEach { streamKey ->
            keys.add(getStreamId(streamKey))
        }
        return keys
    }
}
