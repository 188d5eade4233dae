package com.bitmovin.player.timeline

import com.bitmovin.player.api.source.SourceType
import com.bitmovin.player.di.singletons.millisToSeconds as toSeconds

internal fun WindowInformation.getWindowPosition(
    positionInWindow: Long,
    sourceType: SourceType,
): Double = computeWindowPosition(positionInWindow, sourceType)

private fun WindowInformation.computeWindowPosition(
    positionInWindow: Long,
    sourceType: SourceType,
): Double {
    // VOD windows use the time from the session start; others map through the source type.
    val time = if (isVod) {
        positionInSession(positionInWindow)
    } else {
        positionToTimeForSource(positionInWindow, sourceType)
    }

    return time.toSeconds()
}
