package com.bitmovin.player.offline2

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.HandlerThread
import com.bitmovin.player.api.deficiency.ErrorCode
import com.bitmovin.player.api.deficiency.OfflineErrorCode
import com.bitmovin.player.api.offline.options.OfflineContentOptions
import com.bitmovin.player.api.offline.options.OfflineOptionEntryAction
import com.bitmovin.player.api.offline.options.OfflineOptionEntryState
import com.bitmovin.player.offline.OfflineContent
import com.bitmovin.player.di.singletons.MimeType
import com.bitmovin.player.di.singletons.toUri
import com.bitmovin.player.download.DataSpecKeyMapper
import com.bitmovin.player.download.OfflineDownloaderFactory
import com.bitmovin.player.download.getDataFile
import com.bitmovin.player.download.getNamedDataFile
import com.bitmovin.player.downloading.DownloadManager2
import com.bitmovin.player.downloading.DownloadStateListener
import com.bitmovin.player.offlineoptions2.ThumbnailEntry
import com.bitmovin.player.offlineoptions2.ThumbnailOptionEntry
import com.bitmovin.player.storage2.StoreFactory
import com.bitmovin.player.storage2.ThumbEntry
import com.bitmovin.player.storage2.TrackState
import com.bitmovin.player.allocation.ContextDataSourceFactory
import com.bitmovin.player.di.singletons.ParcelUtil
import com.google.android.exoplayer2.offline.Download
import com.google.android.exoplayer2.offline.DownloadHelper
import com.google.android.exoplayer2.offline.DownloadManager
import com.google.android.exoplayer2.offline.DownloadRequest
import com.google.android.exoplayer2.offline.StreamKey
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.cache.CacheDataSource
import java.io.IOException
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.read
import kotlin.concurrent.write

/**
 * Base handler for one OfflineContent. It prepares a DownloadHelper on its own thread, follows the
 * download manager's events, tracks progress and owns the thumbnail entry. Subclasses supply the
 * helper and their own track states.
 */
internal abstract class DownloadHandler(
    protected val offlineContent: OfflineContent,
    userAgent: String,
    context: Context,
    val downloadType: String
) : OfflineContentManager {

    /**
     * An [OfflineDownloadListener] subscribed to the download lifecycle.
     */
    private var listener: OfflineDownloadListener? = null

    /**
     * A flag indicating if the default state is loaded.
     */
    private var loaded = false

    /**
     * A flag indicating if the default state failed to load.
     */
    private var failed = false


    /**
     * A flag indicating if the downloads are suspended
     */
    private var suspended = false

    /**
     * A flag indicating if the download handler has been released.
     */
    private var released = false

    private val dataSourceFactory: DataSource.Factory =
        ContextDataSourceFactory(context, userAgent, null)

    /**
     * The factory used to load content.
     */
    private val cacheDataSourceFactory: CacheDataSource.Factory =
        CacheDataSource.Factory().setCache(CacheRegistry.getCache(offlineContent.getDataFile()))
            .setUpstreamDataSourceFactory(dataSourceFactory)
            .apply {
                // A resource identifier callback, when set, derives the cache keys. Without one,
                // the factory's default keys stay in place.
                offlineContent.resourceIdentifierCallback?.let {
                    setCacheKeyFactory(DataSpecKeyMapper.createKeyMapper(it))
                }
            }

    /**
     * The stream URI.
     */
    internal val uri = offlineContent.sourceConfig.url.toUri()

    /**
     * The download helper that will be Used to build the StreamKey and download the streams.
     */
    protected val downloadHelper = createDownloadHelper(cacheDataSourceFactory, context)

    /**
     * The file that will store the state.
     */
    private val fileStore = StoreFactory.createStore(offlineContent.getNamedDataFile())

    /**
     * The lock on the internal state.
     */
    private val lock = ReentrantReadWriteLock()

    /**
     * The current state from the entries.
     */
    protected var entryState = OfflineOptionEntryState.NotDownloaded

    /**
     * The download manager used to track the progress.
     */
    private val downloadManager: DownloadManager2 = OfflineDownloadController
        .getDownloadManager(offlineContent, context, userAgent)

    /**
     * The download progressTracker used to handle updates
     */
    protected val progressTracker: ProgressTracker =
        createProgressTracker(downloadManager, 1000L)

    /**
     * The handler used to call the downloader helper on the same thread.
     */
    private val handler: Handler

    /**
     * The downloader helper handler thread.
     */
    private val handlerThread = HandlerThread("trackStateIOHandler")

    /***
     * Triggered when the download manager's downloads are suspended or resumed.
     */
    private val stateListener = object : DownloadStateListener {
        // notifySuspended and notifyResumed ignore repeated calls, so the listener sees one
        // suspension and one resumption per suspended span.
        override fun onSuspended() = notifySuspended()

        final override fun onResumed() = notifyResumed()
    }

    private val downloadListener = object : DownloadManager.Listener {
        final override fun onDownloadChanged(
            downloadManager: DownloadManager,
            download: Download,
            finalException: Exception?
        ) {
            // Failed downloads go to error reporting instead of progress tracking.
            when (download.state) {
                Download.STATE_FAILED -> handleDownloadFailed(download, finalException)
                else -> handleDownloadChanged(download)
            }
        }

        final override fun onDownloadRemoved(
            downloadManager: DownloadManager,
            download: Download
        ) = handleDownloadRemoved(download)

        // This schedules progress only if the helper is already prepared. Otherwise
        // loadInitialState schedules it once it finishes.
        override fun onInitialized(downloadManager: DownloadManager) = refreshState()
    }

    private val progressListener = { progress: Float ->
        dispatchProgress(progress)
        if (progress >= 100f) {
            notifyCompleted()
            progressTracker.reset()
        }
    }

    private val prepareCallback = object : DownloadHelper.Callback {
        override fun onPrepareError(helper: DownloadHelper, e: IOException) {
            // A prepare failure leaves the handler not ready and marked as failed.
            handleError(e)
        }

        override fun onPrepared(helper: DownloadHelper) {
            loadInitialState()
        }
    }

    init {
        // The thread must be started before the handler is created, because the handler is built
        // from its looper.
        handlerThread.start()
        handler = createHandler(handlerThread)

        // Listeners are registered before preparation is posted, so manager events are not missed
        // while the helper prepares.
        downloadManager.addStateListener(stateListener)
        downloadManager.addListener(downloadListener)
        progressTracker.setProgressListener(progressListener)
        // Prepare the downloader
        handler.post { downloadHelper.prepare(prepareCallback) }

        // This runs inside the base constructor, before subclass property initializers, so
        // overrides cannot rely on subclass fields yet.
        setupDownloads()
    }

    /**
     * Creates the download helper to initialize the default state.
     */
    protected abstract fun createDownloadHelper(
        dataSourceFactory: DataSource.Factory,
        context: Context
    ): DownloadHelper


    /**
     * Called when the [trackStates] are loaded.
     */
    protected abstract fun onTrackStatesLoaded(trackStates: Array<TrackState>)

    /**
     * Called to perform the configuration.
     */
    protected abstract fun setupDownloads()

    /**
     * Called to clear entry states. The actual type of entry depends on the specific [DownloadHandler] subclass.
     */
    protected open fun clearStates() {
        // do nothing
    }

    /**
     * Returns the thumbnail configuration
     *
     */
    internal fun thumbnailEntry(): ThumbnailEntry? {
        // The entry carries the shared entryState. It is null when no thumbnail track is
        // configured.
        return offlineContent.sourceConfig.thumbnailTrack?.let { ThumbnailOptionEntry(it.id, state = entryState) }
    }

    /**
     * Resets the entry state to its initial value.
     *
     * @return a flag indicating whether the entry state changed.
     */
    protected fun resetEntryState(): Boolean {
        // Returns true only if the state was something other than NotDownloaded, so callers notify
        // only on a real change.
        val oldState = entryState
        entryState = OfflineOptionEntryState.NotDownloaded
        return oldState != entryState
    }

    /**
     * Manually update and query download progress.
     */
    open fun refreshProgress() = progressTracker.updateProgress()

    /**
     * Notifies the download is complete
     */
    protected fun notifyCompleted() = listener?.onCompleted()

    /**
     * Notifies the listener of a state change.
     */
    protected fun notifyStateChanged() = listener?.onStateChanged()

    /**
     * Notifies the downloads were suspended
     */
    protected fun notifySuspended() {
        if (suspended) return
        suspended = true
        listener?.onSuspended()
    }

    /**
     * Notifies the downloads were resumed
     */
    protected fun notifyResumed() {
        if (!suspended) return
        suspended = false
        listener?.onResumed()
    }

    /**
     * Returns the released state.
     */
    protected fun released() = released

    /**
     * Handle download state changes.
     */
    private fun handleDownloadChanged(download: Download) {
        // Callbacks take the read lock, so they can run concurrently but never overlap release.
        // After release they drop the event.
        lock.read {
            if (released) return
            updateTracking(download)
        }
    }

    /**
     * Handle download removed state.
     */
    private fun handleDownloadRemoved(download: Download) {
        lock.read {
            if (released) return
            removeTracking(download)
        }
    }

    /**
     * Handle download failures.
     */
    private fun handleDownloadFailed(download: Download, finalException: Exception?) {
        lock.read {
            if (released) return
            onDownloadFailed(download, finalException)
        }
    }

    /**
     * Returns the track id.
     *
     * @param streamKey the stream key
     * @return the track id
     */
    protected fun getStreamId(streamKey: StreamKey): String =
        getId(streamKeyToString(streamKey))

    /**
     * Returns the track id.
     *
     * @param postfix the postfix
     * @return the track id
     */
    private fun getId(postfix: String): String = toFolderKey(postfix, offlineContent)

    /**
     * Sets the released state.
     */
    protected fun setReleased(value: Boolean) {
        this.released = value
    }

    /**
     * Updates the progress from the download state change.
     *
     * @param download the download
     */
    protected open fun updateTracking(download: Download) {
        when (download.state) {
            // Only these states register a task. Other states just re-check whether tracking
            // should continue.
            Download.STATE_QUEUED, Download.STATE_DOWNLOADING, Download.STATE_REMOVING -> {
                progressTracker.addTask(download.request.id)
            }
        }

        if (progressTracker.hasActiveDownloads()) {
            progressTracker.start()
        } else {
            // When nothing is active, tracking stops and one final update is pushed so the last
            // value still reaches the listener.
            progressTracker.stop()
            progressTracker.updateProgress()
        }
    }

    /**
     * Updates the progress tracking after the download is removed.
     *
     * @param download the download
     */
    protected open fun removeTracking(download: Download) {
        progressTracker.removeTask(download.request.id)
        // Tracking stops only after the last active task is removed.
        if (!progressTracker.hasActiveDownloads()) progressTracker.stop()
    }

    /**
     * Handles download failures.
     *
     * @param download the download
     * @param finalException the error
     */
    protected open fun onDownloadFailed(download: Download, finalException: Exception?) {
        // failure reason 1001 is reported as insufficient storage
        if (download.failureReason == 1001) {
            sendError(OfflineErrorCode.InsufficientStorage)
        } else {
            // Both the message and the exception are null when the manager reports no exception.
            sendError(OfflineErrorCode.DownloadFailed, finalException?.message, finalException)
        }
    }

    /**
     * Updates the entry state.
     *
     * @param download the download
     * @return a flag indicating whether the entry state changed
     */
    protected fun updateEntryState(download: Download): Boolean {
        val oldState = entryState
        // The new state is derived from the old one plus the download's state. The result tells
        // callers whether to notify.
        entryState = resolveState(oldState, download.state)
        return oldState != entryState
    }

    /**
     * Dispatches the download progress.
     *
     * @param progress the progress
     */
    protected fun dispatchProgress(progress: Float) = listener?.onProgress(progress)

    /**
     * Sends the error to the listener.
     *
     * @param code the error code
     * @param info the error description
     * @param exception the exception
     */
    protected fun sendError(code: ErrorCode, info: String? = null, exception: Exception? = null) {
        listener?.onError(code, info, exception)
    }

    override fun isFailed() = failed

    /**
     * Only a Delete action on a configured thumbnail track yields the thumbnail id. A missing
     * option, track or action yields an empty list.
     */
    override fun getTrackIds(offlineContentOptions: OfflineContentOptions): List<String> {
        val sourceConfiguration = offlineContent.sourceConfig
        val thumbnail = sourceConfiguration.thumbnailTrack
        val thumbnailOption = offlineContentOptions.thumbnailOption

        if (thumbnailOption == null || thumbnail == null) {
            return emptyList()
        }

        val action = thumbnailOption.action ?: return emptyList()
        return when (action) {
            OfflineOptionEntryAction.Delete -> listOf(getId("thumb"))
            else -> emptyList()
        }
    }


    override fun isReady() = loaded

    /**
     * Create a download request for thumbnails, or an empty list if no request should be created.
     */
    override fun createDownloadRequests(offlineContentOptions: OfflineContentOptions): List<DownloadRequest> {
        val sourceConfiguration = offlineContent.sourceConfig
        val thumbnail = sourceConfiguration.thumbnailTrack
        val thumbnailOption = offlineContentOptions.thumbnailOption

        if (thumbnailOption == null || thumbnail == null) {
            return emptyList()
        }

        // The request data carries the parcel-marshalled content, so the content can be rebuilt
        // from the stored request.
        val serializedContent = ParcelUtil.marshall(offlineContent)
        val action = thumbnailOption.action ?: return emptyList()

        return when (action) {
            // The id goes through getId, which scopes it to this content's folder key. Thumbnails
            // are requested as WebVTT.
            OfflineOptionEntryAction.Download -> listOf(
                DownloadRequest
                    .Builder(getId("thumb"), Uri.parse(thumbnail.url))
                    .setMimeType(MimeType.TextMimeType.WebVtt.mimeType)
                    .setData(serializedContent)
                    .build()
            )

            else -> emptyList()
        }
    }

    override fun addListener(downloadHandlerListener: OfflineDownloadListener?) {
        // Only one listener is held, and each call replaces the previous one.
        this.listener = downloadHandlerListener
    }

    /**
     * Updates the track state.
     *
     * @param trackState the track state
     * @return a flag indicating whether or not the track state was for a known selection
     */
    protected fun updateFromTrackState(trackState: TrackState): Boolean {
        // Only thumbnail entries are handled here. A false return lets subclasses handle their own
        // entry types.
        when (trackState.entry) {
            is ThumbEntry -> {
                entryState = toOfflineState(trackState.version)
                return true
            }
        }

        return false
    }

    /**
     * Release the download handler.
     */
    override fun release() {
        // The write lock waits for callbacks holding the read lock to finish. The released flag
        // then turns later callbacks into no-ops.
        lock.write {
            if (released) return
            setReleased(true)
            listener = null
            downloadManager.removeListener(downloadListener)
            downloadManager.removeStateListener(stateListener)
            progressTracker.setProgressListener(null)
            progressTracker.reset()
            progressTracker.releaseThread()
            // Queued work is removed before the thread quits, so a pending prepare or progress
            // update never runs after release.
            handler.removeCallbacksAndMessages(null)
            handlerThread.quit()
        }
    }

    /**
     * Updates the download state with failure.
     */
    private fun handleError(exception: Exception) {
        lock.read {
            if (released) return
            // After a prepare error, isReady reports false until a later successful load.
            loaded = false
            failed = true
            sendError(OfflineErrorCode.General, exception.localizedMessage, exception)
        }
    }

    /**
     * Load the initial state.
     */
    private fun loadInitialState() {
        lock.read {
            if (released) return
            // Stored states are loaded first and the manager's downloads are replayed over them.
            // loaded is set only once both are done.
            clearStates()
            loadTrackStates()
            loadDownloads()
            loaded = true
            failed = false
            // If the manager is not initialized yet, onInitialized schedules the update through
            // refreshState.
            if (downloadManager.isInitialized()) scheduleProgressUpdate()
        }
    }

    /**
     * Refresh the current state.
     */
    private fun refreshState() {
        lock.read {
            if (released) return
            // Before preparation completes nothing is scheduled, because loadInitialState covers
            // that case.
            if (!isReady()) return
            scheduleProgressUpdate()
        }
    }

    /**
     * Loads the track state from the file store.
     */
    private fun loadTrackStates() {
        val parsers = OfflineDownloaderFactory.parsers
        val trackStates: Array<TrackState>
        try {
            trackStates = fileStore.readEntries(*parsers)
        } catch (e: IOException) {
            // On a read failure the file path is reported and onTrackStatesLoaded is never called.
            sendError(OfflineErrorCode.FileAccessDenied, fileStore.getFile().absolutePath)
            return
        }

        onTrackStatesLoaded(trackStates)
    }

    /**
     * Loads the downloads states.
     */
    private fun loadDownloads() {
        try {
            // use closes the cursor even when reading throws. Each download is replayed through
            // the listener, so failed ones take the error path.
            downloadManager.downloadIndex.downloads.use {
                if (it.moveToFirst()) {
                    do {
                        downloadListener.onDownloadChanged(downloadManager, it.download, null)
                    } while (it.moveToNext())
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /***
     * Schedules a progress update.
     */
    private fun scheduleProgressUpdate() {
        handler.post {
            val progress = progressTracker.computeProgress()
            // Refreshing only on positive progress keeps content with nothing downloaded from
            // emitting a zero progress.
            if (progress > 0.0) {
                refreshProgress()
            }
        }
    }
}
