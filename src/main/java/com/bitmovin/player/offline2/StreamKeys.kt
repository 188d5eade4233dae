/*
 * Converts a StreamKey into a StateKey made of its period, group and track indices.
 */
package com.bitmovin.player.offline2

import com.google.android.exoplayer2.offline.StreamKey

internal fun StreamKey.toTrackKey(): StateKey = createTrackKey(this)

private fun createTrackKey(streamKey: StreamKey) =
    StateKey(streamKey.periodIndex, streamKey.groupIndex, streamKey.trackIndex)
