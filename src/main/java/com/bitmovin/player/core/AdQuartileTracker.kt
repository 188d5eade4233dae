/*
 * Listens for TimeChanged events, forwards each time update to the ad playback listeners, and
 * tells them once when playback first reaches each of the first quartile, midpoint and third
 * quartile. Listeners, current time and duration come from the supplied functions and are read on
 * every event.
 */
package com.bitmovin.player.core

import com.bitmovin.player.ads.AdPlaybackListener
import com.bitmovin.player.api.advertising.AdQuartile
import com.bitmovin.player.api.event.EventListener
import com.bitmovin.player.api.event.PlayerEvent

internal class AdQuartileTracker(
    private val getVideoAdPlayerCallbacks: () -> Iterable<AdPlaybackListener>,
    private val getCurrentTime: () -> Double,
    private val getDuration: () -> Double,
) : EventListener<PlayerEvent.TimeChanged> {

    /**
     * Holds whether each quartile has been announced; an entry goes back to false when progress
     * drops below it, so seeking back lets that quartile fire again.
     */
    private val quartileStates: MutableMap<AdQuartile, Boolean> =
        mutableMapOf(
            AdQuartile.FirstQuartile to false,
            AdQuartile.MidPoint to false,
            AdQuartile.ThirdQuartile to false
        )

    /**
     * The lock keeps the check and the set of a quartile's state together, so overlapping events
     * cannot announce it twice.
     */
    @Synchronized
    override fun onEvent(event: PlayerEvent.TimeChanged) {
        // Notify listeners that time updated
        getVideoAdPlayerCallbacks().forEach { it.onAdTimeUpdate(getCurrentTime(), getDuration()) }

        val duration = getDuration()

        // If duration is 0 we can't have made progress.
        if (duration == 0.0) {
            // Returning here also avoids dividing by zero below.
            return
        }

        // Check if quartiles have been reached
        quartileStates.forEach { (quartile, reached ) ->
            val progress = event.time / duration

            // With time 12 and duration 40, progress is 0.3; a quartile at 0.25 fires on this
            // event, and later events skip it while it stays marked reached.
            if (progress < quartile.percentage) {
                quartileStates[quartile] = false
            } else if (reached != true) {
                quartileStates[quartile] = true
                notifyQuartile(quartile)
            }
        }
    }

    private fun notifyQuartile(quartile: AdQuartile) {
        getVideoAdPlayerCallbacks().forEach { it.onAdQuartile(quartile) }
    }
}
