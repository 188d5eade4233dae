/*
 * Builds the pieces of a media pipeline: a MediaItem from a source and player config, an optional
 * merge of a main source with side-loaded sources, and a wrapper that pairs a source with a
 * PeriodManager and a SourceEventListener. Each internal function only delegates to a private one
 * that does the work.
 */
package com.bitmovin.player.di

import com.bitmovin.player.api.PlayerConfig
import com.bitmovin.player.api.source.SourceType
import com.bitmovin.player.di.singletons.createMediaItem
import com.bitmovin.player.media.HandlerUtils
import com.bitmovin.player.source.InternalSource
import com.bitmovin.player.source2.ObservingMediaSource
import com.bitmovin.player.source2.PeriodManager
import com.bitmovin.player.source2.SourceEventListener
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.MergingMediaSource
import java.io.IOException

/**
 * Creates a [MediaItem] given an [InternalSource] and [PlayerConfig].
 */
@Throws(IOException::class)
private fun toMediaItem(source: InternalSource, playerConfig: PlayerConfig): MediaItem {
    // Offline stream keys are looked up from the source config and handed to createMediaItem with
    // the player config; an IOException from this path propagates to the caller.
    return source.createMediaItem(
        HandlerUtils.getOfflineStreamKeys(source.config),
        playerConfig,
    )
}

@Throws(IOException::class)
internal fun createMediaItem(source: InternalSource, config: PlayerConfig): MediaItem {
    return toMediaItem(source, config)
}

internal fun mergeMediaSources(
    muxedSource: MediaSource,
    subtitleSources: List<MediaSource>,
): MediaSource {
    return mergeSources(muxedSource, subtitleSources)
}

private fun mergeSources(mainSource: MediaSource, sideLoaded: List<MediaSource>): MediaSource {
    // With no side-loaded sources, the main source is returned unwrapped. For example, an empty
    // list gives back muxedSource itself, and one subtitle source gives a MergingMediaSource of
    // two.
    return if (sideLoaded.isEmpty()) {
        mainSource
    } else {
        // The main source is the first argument, so it stays ahead of the side-loaded sources in
        // the merge.
        MergingMediaSource(mainSource, *sideLoaded.toTypedArray())
    }
}

internal fun addTimelineTracking(
    mediaSource: MediaSource,
    mediaSourceListener: SourceEventListener,
    sourceType: SourceType,
): ObservingMediaSource {
    return createTrackingSource(mediaSource, mediaSourceListener, sourceType)
}

private fun createTrackingSource(
    mediaSource: MediaSource,
    mediaSourceListener: SourceEventListener,
    sourceType: SourceType,
): ObservingMediaSource {
    // The same listener instance is shared by the PeriodManager, which is created with false as
    // its last argument, and by the wrapping ObservingMediaSource; both work on the same inner
    // mediaSource.
    return ObservingMediaSource(
        mediaSource,
        PeriodManager(mediaSource, mediaSourceListener, false),
        mediaSourceListener,
    )
}
