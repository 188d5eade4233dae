/*
 * Holds the shared logger, a factory for `DrmUpdateTask`, and the extension helpers that find a
 * DRM-bearing `Format` for the update task. HLS download helpers are searched period by period and
 * track group by track group. Smooth manifests are searched across stream elements, and DASH
 * manifests are indexed directly with a stream key. Null-safe `Pair` accessors let
 * license-duration results be compared without null checks.
 */
package com.bitmovin.player.drm2

import android.util.Pair
import com.bitmovin.player.offline.OfflineContent
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.offline.DownloadHelper
import com.google.android.exoplayer2.offline.StreamKey
import com.google.android.exoplayer2.source.TrackGroup
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.source.dash.manifest.DashManifest
import com.google.android.exoplayer2.source.dash.manifest.Representation
import com.google.android.exoplayer2.source.smoothstreaming.manifest.SsManifest
import org.slf4j.Logger
import org.slf4j.LoggerFactory

internal val LOGGER: Logger = LoggerFactory.getLogger(DrmUpdateTask::class.java)

/**
 * Always keeps the default of deleting the key when nothing is downloaded.
 */
internal fun create(
    offlineContent: OfflineContent,
    userAgent: String,
    streamKeys: List<StreamKey>,
) = DrmUpdateTask(offlineContent, userAgent, streamKeys = streamKeys)

/**
 * Returns the DRM format of the first track group that has one.
 */
private fun TrackGroupArray.findTrackFormat(): Format? {
    val formats = (0 until length)
        .mapNotNull { findDrmTrackFormat(get(it)) }

    return formats.firstOrNull()
}

/**
 * Periods are searched in order, and the first period that yields a DRM format wins.
 */
internal fun DownloadHelper.getHelperFormat(): Format? {
    val formats = (0 until periodCount)
        .mapNotNull { getTrackGroups(it).findTrackFormat() }

    return formats.firstOrNull()
}

/**
 * Picks the first track whose format has `drmInitData`. For tracks [clear, DRM, DRM], index 1 is
 * returned.
 */
private fun findDrmTrackFormat(trackGroup: TrackGroup): Format? {
    val drmTrackIndex = (0 until trackGroup.length).firstOrNull {
        return@firstOrNull trackGroup.getFormat(it).drmInitData != null
    } ?: return null

    return trackGroup.getFormat(drmTrackIndex)
}

/**
 * Searches lazily and stops at the first format carrying DRM init data.
 */
internal fun SsManifest.getSmoothFormat(): Format? {
    return streamElements
        .asSequence()
        .flatMap { it.formats.asSequence() }
        .find { it.drmInitData != null }
}

/**
 * On a null pair these return null. On a non-null pair the member field is read.
 */
internal val <F, S> Pair<F, S>?.second: S?
    get() = this?.second

internal val <F, S> Pair<F, S>?.first: F?
    get() = this?.first

/**
 * The period, group and track indexes of the stream key are used as-is, so an index beyond the
 * manifest's lists throws.
 */
internal fun DashManifest.getAdaptationType(streamKey: StreamKey): Int {
    return getPeriod(streamKey.periodIndex).adaptationSets[streamKey.groupIndex].type
}

internal fun DashManifest.getRepresentation(streamKey: StreamKey): Representation {
    return getPeriod(streamKey.periodIndex).adaptationSets[streamKey.groupIndex].representations[streamKey.trackIndex]
}
