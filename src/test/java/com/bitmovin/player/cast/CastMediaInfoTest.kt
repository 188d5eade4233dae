/*
 * Builds the cast media info for an HLS source config with CastMediaInfoBuilder and checks what
 * the receiver gets. The content ID is the source URL, and the content type is
 * application/x-mpegURL. The config's title and description become the metadata title and
 * subtitle.
 */
package com.bitmovin.player.cast

import com.bitmovin.player.api.casting.RemoteControlConfig
import com.bitmovin.player.api.source.SourceConfig
import com.bitmovin.player.api.source.SourceType
import com.google.android.gms.cast.MediaMetadata
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The media info a source is cast with, as the queue controller builds it for the receiver. */
@RunWith(RobolectricTestRunner::class)
class CastMediaInfoTest {
    @Test
    fun aSourceIsCastUnderItsUrlAndTypeWithItsTitleAndDescriptionAsTitleAndSubtitle() {
        val source = SourceConfig("https://media.example/round2.m3u8", SourceType.Hls).apply {
            title = "Round 2"
            description = "Knights v Storm"
        }
        // Built with a default RemoteControlConfig, for receiver version V3.
        val info = CastMediaInfoBuilder(source, RemoteControlConfig()).buildMediaInfo(CastReceiverVersion.V3)

        assertEquals(listOf("https://media.example/round2.m3u8", "application/x-mpegURL"), listOf(info.contentId, info.contentType))
        assertEquals(listOf("Round 2", "Knights v Storm"),
            listOf(info.metadata!!.getString(MediaMetadata.KEY_TITLE), info.metadata!!.getString(MediaMetadata.KEY_SUBTITLE)))
    }
}
