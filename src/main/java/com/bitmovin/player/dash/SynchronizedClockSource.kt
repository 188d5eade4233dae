/*
 * Feeds the DASH media source a UTC timing value taken from the time offset source.
 */
package com.bitmovin.player.dash

import com.bitmovin.player.sync.TimeOffsetSource
import javax.inject.Inject

internal class SynchronizedClockSource
@Inject
constructor(private val clockSynchronizationService: TimeOffsetSource) :
    CustomDashMediaSource.UtcTimestampProvider {
    // Returns the offset exactly as the source reports it, with nothing added from the local
    // clock.
    override fun getUtcTimestampMs(): Long =
        clockSynchronizationService.getTimeOffset()

    // Always false, so this provider never asks to override UTC.
    override fun shouldOverrideUtc(): Boolean {
        return false
    }
}
