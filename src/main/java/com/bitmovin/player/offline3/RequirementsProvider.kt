/*
 * Abstracts ExoPlayer scheduling: it supplies the Requirements to enforce, builds a watcher that
 * notifies a listener, and schedules requirements with a Context.
 */
package com.bitmovin.player.offline3

import android.content.Context
import com.google.android.exoplayer2.scheduler.Requirements
import com.google.android.exoplayer2.scheduler.RequirementsWatcher

interface RequirementsProvider {
    fun getRequirements(): Requirements

    fun createWatcher(context: Context, listener: RequirementsWatcher.Listener): RequirementsWatcher
    fun scheduleRequirements(requirements: Requirements, context: Context)
}
