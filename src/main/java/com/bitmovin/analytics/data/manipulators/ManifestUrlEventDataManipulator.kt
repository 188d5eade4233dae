/*
 * Fills an EventData's m3u8Url and mpdUrl, taking them from the player adapter's current source
 * metadata when it exists and otherwise from the analytics config.
 */
package com.bitmovin.analytics.data.manipulators

import com.bitmovin.analytics.BitmovinAnalyticsConfig
import com.bitmovin.analytics.adapters.PlayerAdapter
import com.bitmovin.analytics.data.EventData

internal class ManifestUrlEventDataManipulator(
    private val playerAdapter: PlayerAdapter,
    private val bitmovinAnalyticsConfig: BitmovinAnalyticsConfig
): EventDataManipulator {
    override fun manipulate(data: EventData) {
        val sourceMetaData = playerAdapter.currentSourceMetadata
        // The config is read only when there is no metadata at all; metadata whose URLs are null
        // does not fall back to it.
        if (sourceMetaData != null) {
            // Null URLs are skipped, so a value already set on data is kept.
            sourceMetaData.m3u8Url?.let { data.m3u8Url = it }
            sourceMetaData.mpdUrl?.let { data.mpdUrl = it }
        }
        else {
            bitmovinAnalyticsConfig.m3u8Url?.let { data.m3u8Url = it }
            bitmovinAnalyticsConfig.mpdUrl?.let { data.mpdUrl = it }
        }
    }
}
