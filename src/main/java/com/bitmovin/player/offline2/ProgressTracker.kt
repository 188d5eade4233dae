/*
 * Periodically computes a weighted percentage across a set of tracked download ids and hands it to
 * a listener through a main-looper handler. Callers register ids with addTask, then start() runs
 * updateProgress, which keeps rescheduling itself on a dedicated handler thread every
 * updateIntervalMillis until stop() or reset(). The computation itself only runs on that thread.
 * releaseThread quits the thread for good.
 */
package com.bitmovin.player.offline2

import android.os.HandlerThread
import android.os.Looper
import com.bitmovin.player.downloading.DownloadManager2
import com.bitmovin.player.media.HandlerUtils
import com.google.android.exoplayer2.offline.Download
import java.util.concurrent.CopyOnWriteArrayList

internal class ProgressTracker(
    private val downloadManager: DownloadManager2,
    private var updateIntervalMillis: Long,
) : Runnable {
    private val progressThread: HandlerThread = createHandlerThread("ProgressHandlerThread").apply {
        start()
    }
    private val mainHandler = createHandler(Looper.getMainLooper())
    private val progressHandler = createHandler(progressThread.looper)
    /**
     * Ids of the downloads whose progress counts; addTask keeps them unique.
     */
    private val taskIds = CopyOnWriteArrayList<String>()

    private var progressListener: ((Float) -> Unit)? = null
    /**
     * While true, each update on the progress thread schedules the next one; stop clears it.
     */
    private var running = false

    @Synchronized fun addTask(taskId: String) {
        if (taskIds.contains(taskId)) return

        taskIds.add(taskId)
    }

    @Synchronized fun removeTask(taskId: String) {
        if (!taskIds.contains(taskId)) return

        taskIds.remove(taskId)
    }

    @Synchronized fun reset() {
        stop()
        taskIds.clear()
    }

    @Synchronized fun releaseThread() {
        progressThread.quit()
    }

    @Synchronized fun hasTasks(): Boolean = taskIds.size > 0

    /**
     * True only if a tracked download in the manager's current list is downloading or removing;
     * queued, stopped or failed ones do not count.
     */
    @Synchronized fun hasActiveDownloads(): Boolean {
        val activeDownloads = downloadManager.currentDownloads
            .filter { taskIds.contains(it.request.id) }

        return activeDownloads.isNotEmpty()
                && activeDownloads.any {
            it.state == Download.STATE_DOWNLOADING || it.state == Download.STATE_REMOVING
        }
    }

    /**
     * Each completed task counts as weight 1 at 100%. Example: 2 completed tasks, a tracked video
     * download (weight 10) at 50% and an audio one (weight 4) at 0% give (200 + 500 + 0) / 16 =
     * 43.75.
     */
    @Synchronized fun computeProgress(): Double {
        var totalWeight = downloadManager.completedTaskCount()
        var downloadedTotalWeight = totalWeight * 100.0

        downloadManager
            .currentDownloads
            .filter { taskIds.contains(it.request.id) }
            .forEach {
                val progressFactor = getProgressWeight(it)
                totalWeight += progressFactor
                // A negative percentDownloaded is clamped to 0 so it cannot lower the total.
                downloadedTotalWeight += progressFactor * it.percentDownloaded.coerceAtLeast(0f)
            }

        // With no completed and no tracked downloads the result is 0, avoiding a division by zero.
        return if (totalWeight == 0) {
            0.0
        } else {
            downloadedTotalWeight / totalWeight
        }
    }

    @Synchronized fun updateProgress() {
        // Calls from other threads only post this Runnable; run() then re-enters here on the
        // progress thread.
        if (Looper.myLooper() != progressThread.looper) {
            progressHandler.post(this)
        } else {
            notifyProgress(computeProgress().toFloat())
            if (running) {
                // Removing pending callbacks first leaves a single scheduled update however often
                // updateProgress is called.
                progressHandler.removeCallbacks(this)
                progressHandler.postDelayed(this, updateIntervalMillis)
            }
        }
    }

    @Synchronized fun start() {
        running = true
        updateProgress()
    }

    @Synchronized fun stop() {
        running = false
        progressHandler.removeCallbacks(this)
    }

    fun setProgressListener(listener: ((Float) -> Unit)?) {
        progressListener = listener
    }

    fun getProgressListener(): ((Float) -> Unit)? {
        return progressListener
    }

    private fun notifyProgress(value: Float) {
        // The listener is read when the posted block runs, so one replaced or cleared in between
        // decides whether the value is received.
        HandlerUtils.postOrRun(mainHandler) { progressListener?.invoke(value) }
    }

    override fun run() {
        updateProgress()
    }
}
