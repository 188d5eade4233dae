/*
 * Manages one offline content item by sending user commands to the download service, passing
 * progress, state and error signals to a single listener, and building a playable source config
 * from the stored data. Public commands go to DownloadServiceCommands with the content and service
 * class. Downloader callbacks and local error broadcasts reach the listener through the dispatch
 * helpers, each tagged with the content's source config. Option queries run as coroutines in a
 * scope owned by this object. The released flag gates every entry point: calls after release throw
 * IllegalStateException, and callbacks that arrive late are dropped.
 */
package com.bitmovin.player.drm2

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.bitmovin.player.api.deficiency.ErrorCode
import com.bitmovin.player.api.deficiency.ErrorEvent
import com.bitmovin.player.api.deficiency.OfflineErrorCode
import com.bitmovin.player.api.deficiency.SourceErrorCode
import com.bitmovin.player.api.deficiency.exception.DrmLicenseKeyExpiredException
import com.bitmovin.player.api.deficiency.exception.DrmSessionException
import com.bitmovin.player.api.deficiency.exception.NoConnectionException
import com.bitmovin.player.api.deficiency.exception.UnsupportedDrmException
import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.api.offline.DrmLicenseInformation
import com.bitmovin.player.api.offline.OfflineContentManagerListener
import com.bitmovin.player.api.offline.OfflineErrorEvent
import com.bitmovin.player.api.offline.OfflineSourceConfig
import com.bitmovin.player.api.offline.options.OfflineContentOptions
import com.bitmovin.player.api.offline.options.OfflineOptionEntryAction
import com.bitmovin.player.deficiency.DeficiencyMessageResolver
import com.bitmovin.player.download.OfflineDownloaderFactory
import com.bitmovin.player.download.getContentPath
import com.bitmovin.player.download.getDataFile
import com.bitmovin.player.download.getDrmFile
import com.bitmovin.player.download.getNamedDataFile
import com.bitmovin.player.download.getThumbTrackFile
import com.bitmovin.player.storage2.StoreFactory as DrmStore
import com.bitmovin.player.storage2.ThumbEntry as StoreTrackSource
import com.bitmovin.player.offline.OfflineContent
import com.bitmovin.player.offline.service.BitmovinDownloadService
import com.bitmovin.player.offline.service.DownloadServiceCommands
import com.bitmovin.player.offline2.OfflineDownloadListener
import com.bitmovin.player.offline2.OfflineContentManager as OfflineDownloader
import com.bitmovin.player.offlineoptions2.toEntryList
import com.bitmovin.player.drm.FileStateFactory as DrmFileStore
import com.bitmovin.player.di.singletons.ScopeProvider
import com.bitmovin.player.di.singletons.AndroidVersion.getUserAgent as createOfflineId

import java.io.File
import java.io.IOException
import java.util.ArrayList

import kotlin.coroutines.coroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.yield

internal class OfflineContentManagerImpl(
    private val offlineContent: OfflineContent,
    private var listener: OfflineContentManagerListener?,
    context: Context,
    private val downloadServiceClass: Class<out BitmovinDownloadService>,
    private val networkConnectionStateProvider: NetworkConnectionStateProvider,
    private val getRemainingLicenseDuration: (byteArray: ByteArray) -> DrmLicenseInformation,
    private val scopeProvider: ScopeProvider
) : OfflineContentController {

    /**
     * Receives error broadcasts sent through LocalBroadcastManager. It ignores any broadcast for
     * another content ID, one with no error code (-1 is the missing-value default) and one with no
     * message, so only complete errors for this content reach the listener.
     */
    private val errorReceiver = object : BroadcastReceiver() {
        override fun onReceive(contextReceiver: Context?, intent: Intent) {
            if (released) return

            if ("com.bitmovin.player.callback.error" == intent.action) {
                val source = intent.getStringExtra("callback_source")
                    ?.takeIf { it == offlineContent.contentID }
                    ?: return

                val errorCodeInt = intent.getIntExtra("error_code", -1)
                if (errorCodeInt == -1) return

                val message =
                    intent.getStringExtra("error_message") ?: return
                val errorCode = ErrorCode.fromValue(errorCodeInt)
                val errorEvent = createErrorEvent(errorCode, message, null)
                dispatchError(errorEvent)
            }
        }
    }

    /**
     * Nullable so that release can drop the reference; the context getter below throws once it is
     * null.
     */
    private var appContext: Context? = context.applicationContext

    /**
     * Computed once at construction, when appContext is still set, and passed to the downloader
     * factory.
     */
    private val offlineId: String = createOfflineId(this.context)

    private var released = false

    /**
     * Every coroutine launched here (options and completion queries) is cancelled together by
     * release.
     */
    private val scope: CoroutineScope =
        scopeProvider.createScope("OfflineDownloadManager")

    private var completionJob: Job? = null

    /**
     * Each callback returns early after release, so downloader events still in flight never reach
     * a listener that has been cleared.
     */
    private val downloadListener = object : OfflineDownloadListener {
        override fun onProgress(progress: Float) {
            if (released) return

            dispatchProgress(progress)
        }

        override fun onResumed() {
            if (released) return

            dispatchResumed()
        }

        override fun onStateChanged() {
            if (released) return

            // A state change triggers a fresh options query, which reports to the listener through
            // onOptionsAvailable or as an error.
            getOptions()
        }

        override fun onCompleted() {
            if (released) return

            // Cancels any earlier pending query, so only the latest onCompleted dispatches
            // onCompleted.
            completionJob?.cancel()
            // The options are read on the IO dispatcher before onCompleted fires, so the listener
            // gets the options as they are after completion.
            completionJob = scope.launch {
                dispatchCompleted(queryOptionsFromDownloader())
            }
        }

        override fun onSuspended() {
            if (released) return

            dispatchSuspended()
        }

        override fun onError(errorCode: ErrorCode, message: String?, exception: Exception?) {
            if (released) return

            // A null message becomes an empty string before the resolver formats it.
            val formattedMessage = DeficiencyMessageResolver.getMessage(context, errorCode, message ?: "")
            dispatchError(createErrorEvent(errorCode, formattedMessage, exception))
        }
    }

    /**
     * The listener is attached here and detached in release by passing null.
     */
    private val downloader: OfflineDownloader = OfflineDownloaderFactory
        .createDownloader(offlineContent, offlineId, context)
        .apply { addListener(downloadListener) }

    private fun dispatchSuspended() {
        listener?.onSuspended(offlineContent.sourceConfig)
    }

    /**
     * Registered for the whole lifetime of this object; release unregisters it, so the receiver
     * does not outlive the manager.
     */
    init {
        // listen for error broadcasts concerning this content
        LocalBroadcastManager
            .getInstance(context)
            .registerReceiver(
                errorReceiver,
                IntentFilter("com.bitmovin.player.callback.error")
            )
    }

    @Synchronized
    override fun deleteAll() {
        ensureNotReleased()
        // The trailing true is passed to every DownloadServiceCommands call in this class.
        DownloadServiceCommands.remove(context, downloadServiceClass, offlineContent, true)
    }

    @Synchronized
    @Throws(DrmLicenseKeyExpiredException::class, IOException::class)
    override fun getOfflineSourceConfig(): OfflineSourceConfig? =
        buildSourceConfig(restrictToOfflineData = true)

    private var optionsJob: Job? = null

    /**
     * Runs asynchronously: the result comes later through onOptionsAvailable, or as a
     * NoOptionsAvailable error.
     */
    @Synchronized
    override fun getOptions() {
        ensureNotReleased()

        // Cancelling the previous job means that when several calls come quickly, only the newest
        // query reports.
        optionsJob?.cancel()
        optionsJob = scope.launch {
            fetchOptionsAndNotify()
        }
    }

    /**
     * Not synchronized; it measures the content directory on the calling thread, so large trees
     * can take a while.
     */
    override fun getUsedStorage(): Long {
        ensureNotReleased()
        return getFileSize(File(offlineContent.getContentPath()))
    }

    @Synchronized
    @Throws(NoConnectionException::class)
    override fun process(offlineContentOptions: OfflineContentOptions) {
        ensureNotReleased()

        // Only downloads need a network. An options set that only removes entries is still
        // processed while offline.
        if (!networkConnectionStateProvider.isConnected() && offlineContentOptions.toEntryList().any {
                it.action == OfflineOptionEntryAction.Download
            })
            throw NoConnectionException("No network connection available")

        // Download requests are sent before removals. A null or empty list skips the service call,
        // and the list is copied into an ArrayList for the command.
        downloader
            .createDownloadRequests(offlineContentOptions)
            ?.takeIf { it.isNotEmpty() }
            ?.let {
                DownloadServiceCommands.download(context, downloadServiceClass, ArrayList(it), offlineContent, true)
            }

        downloader
            .getTrackIds(offlineContentOptions)
            ?.takeIf { it.isNotEmpty() }
            ?.let {
                DownloadServiceCommands.remove(context, downloadServiceClass, ArrayList(it), offlineContent, true)
            }
    }

    /**
     * Steps run in order: set the flag so late callbacks return early, stop the broadcasts, detach
     * and release the downloader, cancel pending jobs, then drop the context and listener. A
     * second call throws because of ensureNotReleased.
     */
    @Synchronized
    override fun release() {
        ensureNotReleased()
        released = true
        LocalBroadcastManager
            .getInstance(context)
            .unregisterReceiver(errorReceiver)
        downloader.addListener(null)
        downloader.release()
        scope.cancel()
        appContext = null
        listener = null
    }

    @Synchronized
    override fun resume() {
        ensureNotReleased()
        DownloadServiceCommands.resume(context, downloadServiceClass, offlineContent, true)
    }

    @Synchronized
    override fun suspend() {
        ensureNotReleased()
        DownloadServiceCommands.pause(context, downloadServiceClass, offlineContent, true)
    }

    private fun ensureNotReleased() {
        if (released)
            throw IllegalStateException(RELEASED_ERROR)
    }

    /**
     * Each dispatch helper is a no-op once the listener is null, after release.
     */
    private fun dispatchOptionsAvailable(options: OfflineContentOptions?) {
        listener?.onOptionsAvailable(
            offlineContent.sourceConfig,
            options
        )
    }

    private fun dispatchError(event: ErrorEvent) {
        listener?.onError(offlineContent.sourceConfig, event)
    }

    private fun dispatchCompleted(options: OfflineContentOptions?) {
        listener?.onCompleted(
            offlineContent.sourceConfig,
            options
        )
    }

    private fun dispatchProgress(progress: Float) {
        listener?.onProgress(
            offlineContent.sourceConfig,
            progress
        )
    }

    private fun dispatchResumed() {
        listener?.onResumed(offlineContent.sourceConfig)
    }

    /**
     * Runs on the IO dispatcher and busy-yields until the downloader is ready or has failed to load
     * its state. It returns null after such a failure, since there are no options to read then.
     */
    private suspend fun queryOptionsFromDownloader(): OfflineContentOptions? =
        withContext(scopeProvider.dispatchers.io) {
            // Wait for downloader being ready
            while (!downloader.isReady && !downloader.isFailed) {
                // Yields rather than sleeps, so the loop gives up its thread between checks and
                // stops at the next yield once its job is cancelled.
                yield()
            }

            // A failed downloader gives null, which the callers report as missing options.
            downloader.takeUnless { it.isFailed }?.getOptions()
        }

    private val context: Context
        get() = appContext ?: throw IllegalStateException(RELEASED_ERROR)

    /**
     * ensureActive keeps a query that was replaced or cancelled while waiting from sending stale
     * options or errors.
     */
    private suspend fun fetchOptionsAndNotify() {
        val options = queryOptionsFromDownloader()

        coroutineContext.ensureActive()

        if (options == null) {
            val errorCode = OfflineErrorCode.NoOptionsAvailable
            DeficiencyMessageResolver.getMessage(context, errorCode)
            dispatchError(OfflineErrorEvent(errorCode, offlineContent.contentID))
            return
        }

        dispatchOptionsAvailable(options)
    }

    /**
     * With restrictToOfflineData true (the public getOfflineSourceConfig path) the config is
     * limited to downloaded data. DRM content needs a valid stored license, or
     * DrmLicenseKeyExpiredException is thrown to the caller.
     */
    @Suppress("NestedBlockDepth")
    @Synchronized
    @Throws(DrmLicenseKeyExpiredException::class, IOException::class)
    fun buildSourceConfig(restrictToOfflineData: Boolean): OfflineSourceConfig? {
        ensureNotReleased()

        val store = DrmStore.createStore(offlineContent.getNamedDataFile())
        // Reads the stored track entries with the downloader factory's parsers. They decide both
        // whether a config can be built and which thumbnail entries exist.
        val trackStates = store.readEntries(*OfflineDownloaderFactory.parsers)

        // If no stored entry has version 3, the method returns null instead of a config.
        val hasThumbnailTrack = trackStates
            .any { it.version == 3 }
        if (!hasThumbnailTrack) {
            return null
        }

        val sourceConfig = OfflineSourceConfig.CREATOR.fromSourceConfig(
            sourceConfig = offlineContent.sourceConfig,
            contentDataFile = offlineContent.getDataFile(),
            drmLicense = if (offlineContent.sourceConfig.drmConfig != null) getDrmLicenseData(offlineContent) else null,
            drmStoreFile = offlineContent.getNamedDataFile(),
            restrictToOfflineData = restrictToOfflineData,
            resourceIdentifierCallback = offlineContent.resourceIdentifierCallback
        )

        // When the source defines a thumbnail track and a matching stored entry exists, the track
        // is pointed at the local thumbnail file, so playback uses the downloaded copy.
        sourceConfig.thumbnailTrack?.let {
            trackStates
                .filter { it.entry is StoreTrackSource && it.version == 3 }
                .forEach {
                    sourceConfig.setThumbnailTrack(offlineContent.getThumbTrackFile().absolutePath)
                }
        }

        return sourceConfig
    }

    /**
     * Gives back the bytes that were read. A missing file or a zero or negative remaining duration
     * (e.g. 0 seconds left) throws DrmLicenseKeyExpiredException out to the caller.
     * Unsupported-DRM and session errors are only sent to the listener, and the bytes are still
     * returned.
     */
    private fun getDrmLicenseData(offlineContent: OfflineContent): ByteArray? =
        DrmFileStore
            .fromFile(offlineContent.getDrmFile())
            .read().also { byteArray ->
                try {
                    if (byteArray == null) {
                        throw DrmLicenseKeyExpiredException(
                            "No offline DRM data are stored. Possible causes are:\n        -They have been deleted.\n        -The license is not allowed to be stored offline and thus doesn't exist."
                        )
                    }
                    getRemainingLicenseDuration.invoke(byteArray).also { license ->
                        if (license.licenseDuration <= 0)
                            throw DrmLicenseKeyExpiredException()
                    }
                } catch (ex: UnsupportedDrmException) {
                    // Unlike the null or expired cases, this error is not rethrown, so building
                    // the source config goes on.
                    val errorCode = SourceErrorCode.DrmUnsupported
                    val message = DeficiencyMessageResolver.getMessage(context, errorCode)
                    dispatchError(SourceEvent.Error(errorCode, message, ex))
                } catch (ex: DrmSessionException) {
                    val errorCode = SourceErrorCode.DrmGeneral
                    val message =
                        DeficiencyMessageResolver.getMessage(context, errorCode, ex.message ?: "")
                    dispatchError(SourceEvent.Error(errorCode, message, ex))
                }
            }

    companion object {

        /**
         * Shared by ensureNotReleased and the context getter.
         */
        private const val RELEASED_ERROR: String =
            "You must not use the OfflineContentManager after it has been released."
    }
}
