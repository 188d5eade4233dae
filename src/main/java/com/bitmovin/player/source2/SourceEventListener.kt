/*
 * Callback contract for following a media source's lifecycle: creation, timeline changes, period
 * creation, track selection, subtitle format changes and release, plus a reset hook. Because it
 * extends Disposable, implementations also need to be disposed.
 */
package com.bitmovin.player.source2

import com.bitmovin.player.source.Disposable
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.source.MediaPeriod
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.trackselection.ExoTrackSelection

internal interface SourceEventListener : Disposable {

    fun onSourceCreated(mediaSource: MediaSource)

    fun onSourceTimelineChanged(mediaSource: MediaSource, timeline: Timeline)

    fun onPeriodCreated(initialPeriodUid: Any, mediaPeriod: MediaPeriod)

    fun onTracksSelected(periodUid: Any, exoTrackSelections: Array<ExoTrackSelection?>)

    fun onSourceReleased(mediaSource: MediaSource)

    fun onSubtitleFormatsChanged(subtitleFormats: List<Format>)

    fun reset()
}
