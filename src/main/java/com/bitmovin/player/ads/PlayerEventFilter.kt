/*
 * Checks whether a player event class is outside the tracked play, playing, paused and
 * time-changed set, and whether the IMA SDK is on the classpath.
 */
package com.bitmovin.player.ads

import com.bitmovin.player.api.event.Event
import com.bitmovin.player.api.event.PlayerEvent
import kotlin.reflect.KClass

private val TRACKED_EVENTS = listOf(
    PlayerEvent.Play::class,
    PlayerEvent.Playing::class,
    PlayerEvent.Paused::class,
    PlayerEvent.TimeChanged::class,
)

internal fun isNotTracked(eventClass: KClass<out Event>): Boolean {
    return TRACKED_EVENTS.none { it == eventClass }
}

internal fun isImaAvailable(): Boolean {
    return try {
        Class.forName("com.google.ads.interactivemedia.v3.api.AdsLoader")
        true
    } catch (classNotFoundException: ClassNotFoundException) {
        false
    }
}
