/*
 * Builds engine Timeline windows over parsed HLS playlists and checks the live window information
 * that TimelineSessionMapper derives from them. It covers the suggested live edge and the mapping
 * of source times into a sliding window. Each window holds eight 4 s segments, so it lasts 32 s,
 * with a default position of 20 s unless another is given.
 */
package com.bitmovin.player.timeline

import android.net.Uri
import com.bitmovin.player.api.source.SourceType
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.source.hls.HlsManifest
import com.google.android.exoplayer2.source.hls.playlist.HlsMediaPlaylist
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylistParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The window information the timeline derives from the engine's windows, and the live offsets read from it. */
@RunWith(RobolectricTestRunner::class)
class LiveOffsetsTest {
    /**
     * Presentation and window start are both the given start; the default position is converted to
     * microseconds, the duration is fixed at 32_000_000, and a VOD window gets no live
     * configuration.
     */
    private fun window(tags: String, windowStartMs: Long = 1_000_000, defaultPositionMs: Long = 20_000, live: Boolean = true): Timeline.Window {
        val text = "#EXTM3U\n#EXT-X-TARGETDURATION:4\n$tags\n" + "#EXTINF:4.0,\ns.ts\n".repeat(8)
        val playlist = HlsPlaylistParser().parse(Uri.parse("http://localhost/p.m3u8"), text.byteInputStream()) as HlsMediaPlaylist
        return Timeline.Window().set(
            "w", null, HlsManifest(null, playlist), windowStartMs, windowStartMs, C.TIME_UNSET, true, live,
            if (live) MediaItem.LiveConfiguration.UNSET else null, defaultPositionMs * 1000, 32_000_000, 0, 0, 0,
        )
    }

    /**
     * Reads the suggested live edge, in ms within the window, from the live information.
     */
    private fun liveEdge(tags: String) = (TimelineSessionMapper.toSessionState(window(tags)) as LiveWindowInformation).suggestedLiveEdgeInWindow

    @Test
    fun theLiveEdgeOfAnHlsWindowKeepsTheServersHoldBack() {
        val start = "#EXT-X-START:TIME-OFFSET=-10"
        // The expected edges are the 32 s window less the hold-back in force: 32 − 3 = 29 s with
        // parts, 32 − 9 = 23 s without, and 32 − 40 stops at 0.
        assertEquals(29_000L, liveEdge("$start\n#EXT-X-PART-INF:PART-TARGET=1.0\n#EXT-X-SERVER-CONTROL:HOLD-BACK=9.0,PART-HOLD-BACK=3.0"))
        assertEquals(23_000L, liveEdge("$start\n#EXT-X-SERVER-CONTROL:HOLD-BACK=9.0,PART-HOLD-BACK=3.0"))
        // A start offset with no server control leaves the engine's 20 s default position.
        assertEquals(20_000L, liveEdge(start))
        assertEquals(0L, liveEdge("$start\n#EXT-X-SERVER-CONTROL:HOLD-BACK=40.0"))
        // Without a start offset the engine's default position is the live edge.
        assertEquals(20_000L, liveEdge("#EXT-X-SERVER-CONTROL:HOLD-BACK=9.0"))
    }

    @Test
    fun liveTimestampsMapIntoTheSlidingWindowBySourceType() {
        val first = TimelineSessionMapper.toSessionState(window(""))
        // The window slides by 4 s; as the timeline does, the session keeps its first start times.
        val slid = TimelineSessionMapper.toSessionState(window("", windowStartMs = 1_004_000))
            .withSessionTimes(first.sessionStartTime, first.localSessionStartTime)

        assertTrue(slid.isLive)
        assertFalse(slid.areStartTimesSynthesized)
        // The window start moved from 1_000_000 to 1_004_000 ms while the session start stayed,
        // which gives 4_000 ms.
        assertEquals(4_000L, slid.relativeWindowStartTime)
        // HLS times are session-relative, DASH times absolute (epoch seconds).
        assertEquals(6.0, slid.relativeToLive(10.0, SourceType.Hls), 0.0)
        // HLS gives 10 − 4 = 6 s and DASH gives 1_010 − 1_004 = 6 s.
        assertEquals(6.0, slid.relativeToLive(1_010.0, SourceType.Dash), 0.0)
        // Positions map the other way: 6_000 + 4_000 ms for HLS and 6_000 + 1_004_000 ms for DASH.
        assertEquals(10_000L, slid.positionToTimeForSource(6_000, SourceType.Hls))
        assertEquals(1_010_000L, slid.positionToTimeForSource(6_000, SourceType.Dash))
        assertTrue(TimelineSessionMapper.toSessionState(window("#EXT-X-ENDLIST", live = false)).isVod)
    }
}
