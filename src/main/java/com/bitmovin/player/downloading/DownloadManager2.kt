/*
 * Extends the ExoPlayer DownloadManager with a persisted pause/resume state, completion counters,
 * license-gated execution and requirements supplied by a provider. Pause and resume requests set
 * pauseState to Paused or Resumed. The manager's own listener callbacks confirm them later: onIdle
 * finalizes a pause and the next onDownloadChanged finalizes a resume, each writing the
 * OfflineStateStore and notifying DownloadStateListeners. The internal handler runs downloads only
 * while the license provider is satisfied and writes finished Download records itself. Both
 * companion providers are lateinit and must be assigned before any method that reads them runs.
 */
package com.bitmovin.player.downloading

import android.content.Context
import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import com.bitmovin.player.offline3.LicenseProvider
import com.bitmovin.player.offline3.OfflineStateStore
import com.bitmovin.player.offline3.RequirementsProvider
import com.bitmovin.player.deficiency.NetworkExceptions
import com.bitmovin.player.offline2.toResumeState
import com.bitmovin.player.storage2.ResumeState
import com.google.android.exoplayer2.offline.Download
import com.google.android.exoplayer2.offline.DownloadManager
import com.google.android.exoplayer2.offline.DownloaderFactory
import com.google.android.exoplayer2.offline.WritableDownloadIndex
import com.google.android.exoplayer2.scheduler.Requirements
import com.google.android.exoplayer2.scheduler.RequirementsWatcher
import com.google.android.exoplayer2.util.Log
import java.io.File
import java.io.IOException

internal open class DownloadManager2(
    context: Context,
    downloadIndex: WritableDownloadIndex,
    downloaderFactory: DownloaderFactory,
    downloadStateFile: File,
    completedTaskCountFile: File,
    completedTaskWeightFile: File,
) :
    DownloadManager(
        context, downloadIndex, downloaderFactory
    ), DownloadManager.Listener {
    /**
     * Holds a requested but unconfirmed transition: Paused or Resumed until the matching listener
     * callback clears it, None when nothing is pending.
     */
    private var pauseState = PauseState.None
    /**
     * A HashSet, so registering the same listener twice notifies it only once.
     */
    private var listeners: MutableSet<DownloadStateListener> = HashSet()
    /**
     * Persists the completed-task count, the completed weight and the ResumeState across the three
     * given files.
     */
    private val stateStore = OfflineStateStore(completedTaskCountFile, completedTaskWeightFile, downloadStateFile)

    init {
        // Restore the persisted paused/resumed state
        if (stateStore.state == ResumeState.Suspended) {
            pauseDownloads()
        } else {
            resumeDownloads()
        }
        // Registering itself lets onDownloadChanged and onIdle confirm the transition the restore
        // above may have started.
        addListener(this)
    }

    open fun completedTaskCount(): Int {
        return stateStore.completedTasks
    }

    open fun completedTaskWeight(): Int {
        return stateStore.completedWeight
    }

    /**
     * The queued message is counted in pendingMessages before SYNC_TASKS is posted; the handler
     * thread then runs syncTasks.
     */
    fun requestSyncTasks() {
        ++pendingMessages
        internalHandler.sendEmptyMessage(LicenseAwareInternalHandler.SYNC_TASKS)
    }

    /**
     * Installs the license-aware handler. It receives the current parallelism, retry count and
     * paused flag, plus the shared license provider.
     */
    override fun createInternalHandler(
        internalThread: HandlerThread, downloadIndex: WritableDownloadIndex,
        downloaderFactory: DownloaderFactory,
        mainHandler: Handler
    ): InternalHandler {
        return LicenseAwareInternalHandler(
            internalThread, downloadIndex, downloaderFactory, mainHandler,
            maxParallelDownloads, minRetryCount, downloadsPaused, bitmovinLicenseProvider
        )
    }

    /**
     * The watcher comes from the shared requirements provider. The requirements parameter is not
     * passed on.
     */
    override fun createRequirementsWatcher(
        context: Context,
        requirementsListener: RequirementsWatcher.Listener,
        requirements: Requirements
    ): RequirementsWatcher {
        return bitmovinRequirementsProvider.createWatcher(context, requirementsListener)
    }

    fun resetStateStore() {
        stateStore.reset()
    }

    fun restartRequirementsWatcher() {
        // Recreate the watcher and apply the requirements state it reports
        requirementsWatcher = createRequirementsWatcher(context, requirementsListener, requirements)
        val notMetRequirements = requirementsWatcher.start()
        // The not-met requirements returned by start() go through onRequirementsStateChanged, so
        // they take effect now rather than only on the watcher's next report.
        onRequirementsStateChanged(requirementsWatcher, notMetRequirements)
    }

    override fun getRequirements() =
        bitmovinRequirementsProvider.getRequirements()

    override fun onDownloadChanged(
        downloadManager: DownloadManager, download: Download, finalException: Exception?
    ) {
        synchronized(pauseState) {
            // The first download change after a resume confirms it: the state is stored as
            // resumable and listeners get onResumed.
            if (pauseState === PauseState.Resumed) {
                pauseState = PauseState.None
                stateStore.state = ResumeState.Resumable
                notifyResumed()
            }
        }

        // Each completed download increments the completed-task counter and stores the ResumeState
        // derived from that download.
        if (download.state == Download.STATE_COMPLETED) {
            stateStore.onTaskCompleted()
            stateStore.state = toResumeState(download)
        }
    }

    override fun onIdle(downloadManager: DownloadManager) {
        synchronized(pauseState) {
            // Going idle after a pause confirms it: the state is stored as suspended and listeners
            // get onSuspended.
            if (pauseState === PauseState.Paused) {
                pauseState = PauseState.None
                stateStore.state = ResumeState.Suspended
                notifySuspended()
            }
        }
    }

    /**
     * From None it marks Paused and pauses, but only if the base manager is not already paused. A
     * second pause while Paused is dropped. A pause while a resume is still unconfirmed resets to
     * None and pauses the base, so no onResumed or onSuspended follows.
     */
    override fun pauseDownloads() {
        synchronized(pauseState) {
            pauseState = when (pauseState) {
                PauseState.None -> {
                    if (!downloadsPaused) PauseState.Paused else return
                }
                PauseState.Paused -> return
                PauseState.Resumed -> PauseState.None
            }
            super.pauseDownloads()
        }
    }

    /**
     * Mirrors pauseDownloads. Paused goes to None, cancelling the pending pause without an
     * onSuspended, and resumes the base. None goes to Resumed only when the base is paused. A
     * repeat resume while Resumed is dropped.
     */
    override fun resumeDownloads() {
        synchronized(pauseState) {
            pauseState = when (pauseState) {
                PauseState.Paused -> PauseState.None
                PauseState.Resumed -> return
                PauseState.None -> {
                    if (downloadsPaused) PauseState.Resumed else return
                }
            }
            super.resumeDownloads()
        }
    }

    /**
     * Requirements are handed to the provider with the context instead of the base class;
     * getRequirements reads them back from the same provider.
     */
    override fun setRequirements(requirements: Requirements) {
        bitmovinRequirementsProvider.scheduleRequirements(requirements, context)
    }

    private fun notifySuspended() {
        listeners.forEach { it.onSuspended() }
    }

    private fun notifyResumed() {
        listeners.forEach { it.onResumed() }
    }

    /**
     * Returns whether the set changed, so adding an already registered listener returns false.
     */
    open fun addStateListener(offlineStateListener: DownloadStateListener) =
        listeners.add(offlineStateListener)

    open fun removeStateListener(offlineStateListener: DownloadStateListener) =
        listeners.remove(offlineStateListener)

    /**
     * Handler variant that gates downloads on the license and records finished tasks with its own
     * failure reasons.
     */
    private class LicenseAwareInternalHandler(
        thread: HandlerThread,
        downloadIndex: WritableDownloadIndex,
        downloaderFactory: DownloaderFactory,
        mainHandler: Handler,
        maxParallelDownloads: Int,
        minRetryCount: Int,
        globalDownloadsPaused: Boolean,
        private val bitmovinLicenseProvider: LicenseProvider
    ) : InternalHandler(
        thread, downloadIndex, downloaderFactory, mainHandler,
        maxParallelDownloads, minRetryCount, globalDownloadsPaused
    ) {

        override fun canDownloadsRun(): Boolean {
            // The license check runs first, so the base conditions are evaluated only while the
            // license is satisfied.
            return bitmovinLicenseProvider.isSatisfied() && super.canDownloadsRun()
        }

        override fun handleCustomMessage(message: Message) {
            when (message.what) {
                SYNC_TASKS -> {
                    syncTasks()
                }
                else -> super.handleCustomMessage(message)
            }
        }

        // Builds the terminal record. No exception gives COMPLETED with FAILURE_REASON_NONE. An
        // exception gives FAILED, with failure reason 1001 when NetworkExceptions reports a full
        // disk and FAILURE_REASON_UNKNOWN otherwise. The update time is now; the request, start
        // time, length, stop reason and progress are carried over.
        override fun onDownloadTaskStopped(download: Download, finalException: Exception?) {
            val errorCode = when (finalException) {
                null -> Download.STATE_COMPLETED
                else -> Download.STATE_FAILED
            }
            val finishedDownload = Download(
                download.request,
                errorCode,
                download.startTimeMs,
                System.currentTimeMillis(),
                download.contentLength,
                download.stopReason,
                when (finalException) {
                    null -> Download.FAILURE_REASON_NONE
                    else -> when (NetworkExceptions.isDiskFull(finalException)) {
                        true -> 1001
                        else -> Download.FAILURE_REASON_UNKNOWN
                    }
                },
                download.progress
            )
            // The finished task leaves the in-memory list before the update is built, so the
            // snapshot sent with it no longer contains this task.
            downloads.remove(getDownloadIndex(finishedDownload.request.id))

            // A failed index write is only logged; the update is still posted to the main handler.
            try {
                downloadIndex.putDownload(finishedDownload)
            } catch (e: IOException) {
                Log.e("Bitmovin", "Failed to update index.", e)
            }
            // The list is copied, so the main thread receives a snapshot unaffected by later
            // changes on this thread.
            val downloadUpdate = DownloadUpdate(
                finishedDownload,
                false,
                ArrayList(
                    downloads
                ),
                finalException
            )
            // 2: download update message on the main handler
            mainHandler.obtainMessage(2, downloadUpdate).sendToTarget()
        }

        companion object {
            /**
             * This is a message code matched in handleCustomMessage. It is unrelated to the 1001
             * used above as a failure reason.
             */
            const val SYNC_TASKS = 1001
        }
    }

    companion object {
        /**
         * These are shared by every instance. Reading either one before assignment throws
         * UninitializedPropertyAccessException.
         */
        lateinit var bitmovinLicenseProvider: LicenseProvider
        lateinit var bitmovinRequirementsProvider: RequirementsProvider
    }
}
