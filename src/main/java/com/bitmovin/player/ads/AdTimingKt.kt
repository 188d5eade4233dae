/*
 * Decides when a scheduled ad item is due: preloading once the current time reaches its resolved
 * offset minus its preload offset, playing once the time reaches the resolved offset.
 */
package com.bitmovin.player.ads

fun isPreloadDue(
    scheduledAdItem: ScheduledAdItem,
    currentTime: Double,
    contentDuration: Double,
): Boolean =
    hasReachedPreloadTime(scheduledAdItem, currentTime, contentDuration)

fun isPlayDue(
    scheduledAdItem: ScheduledAdItem,
    currentTime: Double,
    contentDuration: Double
): Boolean =
    hasReachedStartTime(scheduledAdItem, currentTime, contentDuration)

/**
 * Example: resolved offset 60 and preloadOffset 10 make preload due from time 50.
 */
private fun hasReachedPreloadTime(
    scheduledAdItem: ScheduledAdItem,
    currentTime: Double,
    contentDuration: Double
): Boolean =
    currentTime >= scheduledAdItem.resolveOffset(contentDuration) - scheduledAdItem.adItem.preloadOffset

private fun hasReachedStartTime(
    scheduledAdItem: ScheduledAdItem,
    currentTime: Double,
    contentDuration: Double
): Boolean
        = currentTime >= scheduledAdItem.resolveOffset(contentDuration)
