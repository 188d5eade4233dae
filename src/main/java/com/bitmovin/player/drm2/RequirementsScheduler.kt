/*
 * Keeps an OS Scheduler job in step with whether offline downloads are waiting for requirements,
 * so the download service is restarted with ACTION_RESTART once they are met. updateScheduling
 * runs at construction and on every requirements change, and returns false when scheduling is
 * needed but cannot be arranged.
 */
package com.bitmovin.player.drm2

import android.content.Context
import com.bitmovin.player.offline2.OfflineDownloadController
import com.google.android.exoplayer2.offline.DownloadService
import com.google.android.exoplayer2.scheduler.Requirements
import com.google.android.exoplayer2.scheduler.RequirementsWatcher
import com.google.android.exoplayer2.scheduler.Scheduler

internal class RequirementsScheduler(
    private val context: Context,
    private val scheduler: Scheduler?,
    scheduledRequirements: Requirements,
) : RequirementsWatcher.Listener {

    private var requirements: Requirements = scheduledRequirements

    init {
        updateScheduling()
    }

    fun updateScheduling(): Boolean {
        val waitingForRequirements = OfflineDownloadController.isWaitingForRequirements2()
        // With no scheduler the result only reports whether waiting is unnecessary; nothing is
        // scheduled or cancelled.
        val scheduler = scheduler ?: return !waitingForRequirements

        if (!waitingForRequirements) {
            cancelScheduling()
            return true
        }

        val requirements = OfflineDownloadController.getRequirements()
        val supportedRequirements = scheduler.getSupportedRequirements(requirements)
        // A scheduler that cannot support every requested requirement is not used, and any
        // recorded job is cancelled.
        return if (supportedRequirements != requirements) {
            cancelScheduling()
            false
        } else if (this.requirements == requirements) {
            true
        } else if (scheduler.schedule(requirements, context.packageName, DownloadService.ACTION_RESTART)) {
            this.requirements = requirements
            true
        } else {
            cancelScheduling()
            false
        }
    }

    fun cancelScheduling() {
        // Requirements(0) marks that no job is recorded, so cancel is sent only when one was.
        val emptyRequirements = Requirements(0)

        if (requirements != emptyRequirements) {
            scheduler?.cancel()
            requirements = emptyRequirements
        }
    }

    override fun onRequirementsStateChanged(requirementsWatcher: RequirementsWatcher, notMetRequirements: Int) {
        updateScheduling()
    }
}
