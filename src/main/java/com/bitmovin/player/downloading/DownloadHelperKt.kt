/*
 * Creates ExoPlayer DownloadHelper instances in three ways, differing in how much the caller
 * supplies. The first two build a MediaItem from a URI plus a MIME type that tells the helper the
 * media format. The third passes everything straight to the constructor.
 */
package com.bitmovin.player.downloading

import android.content.Context
import android.net.Uri
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.RendererCapabilities
import com.google.android.exoplayer2.offline.DownloadHelper
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.upstream.DataSource

/**
 * Uses the caller's data source factory, the default track selector parameters that need no
 * context, and renderers from DefaultRenderersFactory. The final null passes no DRM session
 * manager.
 */
internal fun createHelperWithDataSource(
    sourceUri: Uri,
    downloadType: String,
    context: Context,
    dataSourceFactory: DataSource.Factory,
): DownloadHelper {
    return DownloadHelper.forMediaItem(
        MediaItem.Builder().apply {
            setUri(sourceUri)
            setMimeType(downloadType)
        }.build(),
        DownloadHelper.DEFAULT_TRACK_SELECTOR_PARAMETERS_WITHOUT_CONTEXT,
        DefaultRenderersFactory(context),
        dataSourceFactory,
        null,
    )
}

/**
 * Relies on library defaults derived from the context alone.
 */
internal fun createHelperForUri(
    sourceUri: Uri,
    downloadType: String,
    context: Context,
): DownloadHelper {
    return DownloadHelper.forMediaItem(
        context,
        MediaItem.Builder().apply {
            setUri(sourceUri)
            setMimeType(downloadType)
        }.build(),
    )
}

/**
 * Takes an already built media source, which may be null, along with explicit track selector
 * parameters and renderer capabilities.
 */
internal fun createHelperForMediaItem(
    mediaItem: MediaItem,
    mediaSource: MediaSource?,
    trackSelectorParameters: DefaultTrackSelector.Parameters,
    rendererCapabilities: Array<RendererCapabilities>,
): DownloadHelper {
    return DownloadHelper(mediaItem, mediaSource, trackSelectorParameters, rendererCapabilities)
}
