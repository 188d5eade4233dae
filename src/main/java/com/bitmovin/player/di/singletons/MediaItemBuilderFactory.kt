/*
 * Builds a MediaItem.Builder for a source. The live target offset comes from the player's live
 * config, the URI and MIME type come from the source config, and stream keys are added when they
 * are given.
 */
package com.bitmovin.player.di.singletons

import com.bitmovin.player.api.PlayerConfig
import com.bitmovin.player.api.source.SourceConfig
import com.bitmovin.player.media.HandlerUtils
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.offline.StreamKey

fun createMediaItemBuilder(
    sourceConfig: SourceConfig,
    streamKeys: List<StreamKey>?,
    playerConfig: PlayerConfig
): MediaItem.Builder =
    MediaItem.Builder()
        .configure(
            sourceConfig,
            playerConfig
        )
        .apply {
            if (streamKeys != null) setStreamKeys(streamKeys)
        }

private fun MediaItem.Builder.configure(
    sourceConfig: SourceConfig,
    playerConfig: PlayerConfig
): MediaItem.Builder {
    // When low latency is configured, the target live offset is forced to 0 ms and liveEdgeOffset
    // is ignored.
    if (playerConfig.liveConfig.lowLatencyConfig != null) {
        setLiveConfiguration(
            MediaItem.LiveConfiguration.Builder()
                .setTargetOffsetMs(0)
                .build()
        )
    } else {
        // A negative liveEdgeOffset leaves the live configuration unset. Otherwise it becomes the
        // target offset after conversion to milliseconds.
        playerConfig.liveConfig.liveEdgeOffset
            .takeIf { it >= 0 }
            ?.let {
                setLiveConfiguration(
                    MediaItem.LiveConfiguration.Builder()
                        .setTargetOffsetMs(HandlerUtils.secondsToMillis(it))
                        .build()
                )
            }
    }
    setUri(sourceConfig.url)
    setMimeType(sourceConfig.streamMimeType)

    return this
}
