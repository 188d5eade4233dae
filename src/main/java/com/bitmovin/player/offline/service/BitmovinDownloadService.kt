/*
 * Connects the download manager's listener callbacks to the rest of the offline code. Each
 * download change is decoded back into its OfflineContent, passed to the track state updater and
 * the DRM dispatcher, and folded into an in-memory list that feeds the foreground notification.
 * onCreate starts the IO thread that the updater and dispatcher post to, and only then registers
 * the listener. onDestroy unregisters the listener first and quits that thread last. Every access
 * to downloadStates holds its lock.
 */
package com.bitmovin.player.offline.service

import android.content.Intent
import android.os.Handler
import android.os.HandlerThread
import android.os.Parcel
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.bitmovin.player.R
import com.bitmovin.player.api.deficiency.ErrorCode
import com.bitmovin.player.api.offline.OfflineContentManager
import com.bitmovin.player.deficiency.DeficiencyMessageResolver
import com.bitmovin.player.di.singletons.AndroidVersion
import com.bitmovin.player.download.DownloadNotifications
import com.bitmovin.player.drm2.BitmovinDownloadStateComparator.isSameTrack
import com.bitmovin.player.drm2.DownloadServiceRegistry
import com.bitmovin.player.drm2.DrmUpdateDispatcher
import com.bitmovin.player.drm2.LicenseHandler
import com.bitmovin.player.drm2.RequirementsScheduler
import com.bitmovin.player.drm2.TrackStateUpdater
import com.bitmovin.player.offline.OfflineContent
import com.bitmovin.player.offline2.OfflineDownloadController
import com.bitmovin.player.offline2.toOfflineState
import com.google.android.exoplayer2.offline.Download
import com.google.android.exoplayer2.offline.DownloadManager
import com.google.android.exoplayer2.offline.DownloadService
import com.google.android.exoplayer2.scheduler.Requirements
import com.google.android.exoplayer2.scheduler.Scheduler

/**
 * The service the downloads of all offline contents run in while they are active. It keeps the
 * stored track states and the offline DRM licence of each content current, shows the progress
 * notification, gates downloads on the player licence ([LicenseHandler]) and stops when the
 * downloads are idle. Content errors are broadcast ("com.bitmovin.player.callback.error") to the
 * OfflineContentManager of that content.
 */
open class BitmovinDownloadService : DownloadService() {

    /**
     * Background thread for track state and DRM work, started in onCreate and quit in onDestroy.
     */
    private lateinit var ioThread: HandlerThread
    /**
     * Set in onCreate before the listener is registered, so no callback can see it unset.
     */
    private lateinit var trackStateUpdater: TrackStateUpdater
    /**
     * Created with the service but initialized only in onCreate. onDestroy disables it instead of
     * dropping it.
     */
    private val drmUpdateDispatcher = DrmUpdateDispatcher()
    private var licenseHandler: LicenseHandler? = null
    private var requirementsScheduler: RequirementsScheduler? = null
    /**
     * Holds one entry per track download. updateState replaces an entry, and a removed download
     * deletes it. The notification is built from a copy.
     */
    private val downloadStates = mutableListOf<BitmovinDownloadState>()

    private val downloadListener = object : DownloadManager.Listener {
        override fun onDownloadChanged(downloadManager: DownloadManager, download: Download, finalException: Exception?) {
            // A download whose request data does not decode into an OfflineContent is ignored by
            // every step below.
            val offlineContent = download.offlineContent() ?: return
            trackStateUpdater.updateDownload(offlineContent, download)
            // The dispatcher hears of an added download only while the download is queued.
            if (download.state == Download.STATE_QUEUED) {
                drmUpdateDispatcher.onDownloadAdded(offlineContent, download)
            }
            // Called on every change, not only when the state is completed.
            drmUpdateDispatcher.onDownloadCompleted(offlineContent, download)
            updateState(offlineContent, download)
        }

        override fun onDownloadRemoved(downloadManager: DownloadManager, download: Download) {
            val offlineContent = download.offlineContent() ?: return
            trackStateUpdater.removeDownload(offlineContent, download)
            synchronized(downloadStates) {
                // Drops the state of this one track, matched by content and request id, so the
                // notification stops showing it.
                downloadStates.removeAll { it.offlineContent == offlineContent && it.trackIdentifier == download.request.id }
            }
            updateNotification()
        }

        override fun onIdle(downloadManager: DownloadManager) {
            // The service's own onIdle runs only when OfflineDownloadController.isIdle2 also
            // reports idle.
            if (OfflineDownloadController.isIdle2()) {
                this@BitmovinDownloadService.onIdle()
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        // The thread is started before the Handler is made, because the Handler needs the thread's
        // looper.
        ioThread = HandlerThread("BitmovinDownloadServiceIo").apply { start() }
        val ioHandler = Handler(ioThread.looper)
        trackStateUpdater = TrackStateUpdater(ioHandler)
        // Failures from DRM updates are passed to broadcastError along with the content id.
        drmUpdateDispatcher.initialize(ioHandler, AndroidVersion.getUserAgent(this), ::broadcastError)
        licenseHandler = LicenseHandler(this, this, getChannelId(), LICENSE_ERROR_NOTIFICATION_ID)
        // Starts with Requirements(0), which asks for nothing, and is registered as the
        // controller's requirements observer.
        requirementsScheduler = RequirementsScheduler(this, getScheduler(), Requirements(0)).also {
            OfflineDownloadController.setRequirementsObserver(it)
        }
        // Registered last, once every field the listener uses has been set.
        OfflineDownloadController.addListener2(downloadListener)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // The reload action adopts the registry's offline config and schedules the controller's
        // current requirements again with this service.
        if (intent?.action == ACTION_RELOAD_CONFIGURATION) {
            OfflineContentManager.offlineConfig = DownloadServiceRegistry.offlineConfig
            OfflineDownloadController.scheduleRequirements(OfflineDownloadController.getRequirements(), this)
        }
        // When a channel is set, every start refreshes the notification, even before any download
        // changes.
        updateNotification()
        // A start with nothing left to do goes straight to idle handling instead of waiting for a
        // listener callback.
        if (OfflineDownloadController.isIdle2()) {
            onIdle()
        }
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY
    }

    override fun onDestroy() {
        // Teardown runs in reverse order of onCreate. The listener goes first, so no callback
        // reaches the updater or dispatcher while they are being shut down.
        OfflineDownloadController.removeListener2(downloadListener)
        OfflineDownloadController.setRequirementsObserver(null)
        requirementsScheduler?.cancelScheduling()
        licenseHandler?.dispose()
        // The dispatcher is marked disabled before its IO thread quits.
        drmUpdateDispatcher.disabled = true
        // quitSafely lets messages that are already due run before the looper stops. Delayed ones
        // are dropped.
        ioThread.quitSafely()
        super.onDestroy()
    }

    /**
     * The scheduler that restarts the service when the download requirements are met again; none
     * by default.
     */
    protected open fun getScheduler(): Scheduler? = null

    /**
     * The notification channel of the progress and licence notifications; null shows none.
     */
    protected open fun getChannelId(): String? = null

    private fun updateState(offlineContent: OfflineContent, download: Download) {
        // A snapshot of the download as it is now: the request id names the track, and the
        // ExoPlayer state is mapped to an offline state.
        val state = BitmovinDownloadState(
            offlineContent,
            download.request.id,
            toOfflineState(download.state),
            download.percentDownloaded,
            download.bytesDownloaded,
        )
        synchronized(downloadStates) {
            // Removing before adding keeps at most one entry per track, as judged by isSameTrack.
            // The updated entry moves to the end of the list.
            downloadStates.removeAll { it.isSameTrack(state) }
            downloadStates.add(state)
        }
        updateNotification()
    }

    private fun updateNotification() {
        // Without a channel, no notification is built and startForeground is not called from here.
        val channelId = getChannelId() ?: return
        // The copy is taken under the lock, so building the notification does not hold the lock.
        val states = synchronized(downloadStates) { downloadStates.toTypedArray() }
        val notification = DownloadNotifications.createProgressNotification(
            this,
            R.drawable.exo_controls_play,
            channelId,
            null,
            null,
            states,
            0,
        )
        // One fixed id is used, so each update replaces the same notification.
        startForeground(FOREGROUND_NOTIFICATION_ID, notification)
    }

    private fun broadcastError(contentId: String, errorCode: ErrorCode, arguments: Array<String>?) {
        // The extras carry the content id, the numeric error code, and a message resolved from the
        // code and its arguments. A null arguments array means no arguments.
        val intent = Intent("com.bitmovin.player.callback.error")
            .putExtra("callback_source", contentId)
            .putExtra("error_code", errorCode.value)
            .putExtra("error_message", DeficiencyMessageResolver.getMessage(this, errorCode, *(arguments ?: emptyArray())))
        // A local broadcast stays within this app's process.
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
    }

    /**
     * The content a download belongs to: its request data holds the parcelled content.
     */
    private fun Download.offlineContent(): OfflineContent? {
        // A request with empty data cannot name its content, so the result is null.
        val data = request.data.takeIf { it.isNotEmpty() } ?: return null
        // The Parcel comes from a pool, and finally recycles it whether reading succeeded or not.
        val parcel = Parcel.obtain()
        return try {
            parcel.unmarshall(data, 0, data.size)
            // unmarshall leaves the position at the end of the data, so it is rewound before
            // reading.
            parcel.setDataPosition(0)
            OfflineContent.CREATOR.createFromParcel(parcel)
        } catch (e: RuntimeException) {
            // Data that does not read as an OfflineContent yields null, so the listener skips that
            // download instead of throwing.
            null
        } finally {
            parcel.recycle()
        }
    }

    companion object {
        /**
         * The requirements downloads wait for until others are scheduled: a network connection.
         */
        @JvmField
        val DEFAULT_REQUIREMENTS = Requirements(Requirements.NETWORK)

        /**
         * The intent action that makes onStartCommand reload the offline configuration.
         */
        private const val ACTION_RELOAD_CONFIGURATION = "com.bitmovin.player.downloadService.action.RELOAD_CONFIGURATION"
        private const val FOREGROUND_NOTIFICATION_ID = 0x0b17
        /**
         * The two ids differ, so the licence error notification never replaces the progress
         * notification.
         */
        private const val LICENSE_ERROR_NOTIFICATION_ID = 0x0b18
    }
}
