/*
 * Extends ExoPlayer's RequirementsWatcher so that repeated start or stop calls are ignored, using
 * a started flag guarded by the instance lock.
 */
package com.bitmovin.player.requirements

import android.content.Context
import com.google.android.exoplayer2.scheduler.Requirements
import com.google.android.exoplayer2.scheduler.RequirementsWatcher

internal class PausableRequirementsWatcher(
    private val context: Context,
    listener: Listener,
    requirements: Requirements,
) : RequirementsWatcher(context, listener, requirements) {

    private var started = false

    /**
     * A repeated start only reports the currently unmet requirements and does not call super.start
     * again.
     */
    override fun start(): Int {
        synchronized(this) {
            if (started) {
                return requirements.getNotMetRequirements(context)
            }
            started = true
        }
        return super.start()
    }

    /**
     * A stop without a matching start returns early, so super.stop runs only once per start.
     */
    override fun stop() {
        synchronized(this) {
            if (!started) {
                return
            }
            started = false
        }
        super.stop()
    }
}
