/*
 * Assembles the Cast MediaInfo for one source from its SourceConfig and the RemoteControlConfig
 * given at construction. buildMediaInfo takes the URL, content type, metadata and JSON custom data
 * from CastDataMapper and, for V3, adds the source's subtitle tracks. matchesContentId tells
 * whether a receiver item's content ID belongs to this source.
 */
package com.bitmovin.player.cast

import com.bitmovin.player.api.casting.RemoteControlConfig
import com.bitmovin.player.api.source.SourceConfig
import com.google.android.gms.cast.MediaInfo

internal class CastMediaInfoBuilder(
    private val sourceConfig: SourceConfig,
    private val remoteControlConfig: RemoteControlConfig
) {

    fun buildMediaInfo(googleCastReceiverVersion: CastReceiverVersion): MediaInfo {
        val metadata = CastDataMapper.createMetadata(sourceConfig)
        return MediaInfo.Builder(CastDataMapper.getSourceUrl(sourceConfig, googleCastReceiverVersion))
            .setStreamType(MediaInfo.STREAM_TYPE_NONE)
            .setContentType(CastDataMapper.getCastContentType(sourceConfig, googleCastReceiverVersion))
            .setMetadata(metadata)
            .apply {
                // Custom data is set only when serialization yields an object. An unknown DRM UUID
                // makes createCustomData throw, so the whole build fails.
                CastDataMapper.toJsonObject(
                    CastDataMapper.createCustomData(
                        sourceConfig,
                        googleCastReceiverVersion,
                        remoteControlConfig
                    )
                )?.let { setCustomData(it) }
                if (googleCastReceiverVersion == CastReceiverVersion.V3) {
                    setMediaTracks(sourceConfig.subtitleTracks.toMediaTracks())
                }
            }.build()
    }

    fun matchesContentId(googleCastReceiverVersion: CastReceiverVersion, contentId: String?): Boolean {
        return when (googleCastReceiverVersion) {
            // The source URL is also the content ID used when building the MediaInfo. A null
            // contentId therefore never matches.
            CastReceiverVersion.V3 -> sourceConfig.url == contentId
        }
    }
}
