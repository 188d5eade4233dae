/*
 * Chooses the download handler for an offline content item by its source type. It also lists the
 * parsers for its stream key and entry types.
 */
package com.bitmovin.player.download

import android.content.Context
import com.bitmovin.player.api.source.SourceType
import com.bitmovin.player.di.singletons.MimeType
import com.bitmovin.player.offline.OfflineContent
import com.bitmovin.player.offline2.OfflineDownloadHandler as AdaptiveOfflineContentManager
import com.bitmovin.player.offline2.OfflineContentManager
import com.bitmovin.player.offlineoptions.OfflineOptionsHandler
import com.bitmovin.player.streamkey.DashStreamKey
import com.bitmovin.player.streamkey.HlsStreamKey
import com.bitmovin.player.streamkey.SmoothStreamKey
import com.bitmovin.player.storage2.ProgressiveEntry
import com.bitmovin.player.storage2.ThumbEntry

object OfflineDownloaderFactory {
    /**
     * Holds one parser or type entry each for DASH, HLS and Smooth stream keys, and for
     * progressive and thumbnail entries.
     */
    @JvmField
    val parsers = arrayOf(
        DashStreamKey.PARSER,
        HlsStreamKey.PARSER,
        SmoothStreamKey.PARSER,
        ProgressiveEntry.type,
        ThumbEntry.type
    )

    @JvmStatic
    fun createDownloader(offlineContent: OfflineContent, userAgent: String, context: Context): OfflineContentManager {
        // HLS, DASH and Smooth share the adaptive handler and differ only in the MIME type passed
        // in, while progressive sources get the offline options handler. The when has no else, so
        // a new SourceType value needs a branch here.
        return when (offlineContent.sourceConfig.type) {
            SourceType.Hls -> AdaptiveOfflineContentManager(offlineContent, userAgent, context, MimeType.Hls)
            SourceType.Dash -> AdaptiveOfflineContentManager(offlineContent, userAgent, context, MimeType.Dash)
            SourceType.Smooth -> AdaptiveOfflineContentManager(offlineContent, userAgent, context, MimeType.SmoothStreaming)
            SourceType.Progressive -> OfflineOptionsHandler(offlineContent, userAgent, context)
        }
    }
}
