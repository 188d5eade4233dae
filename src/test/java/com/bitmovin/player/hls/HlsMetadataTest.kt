/*
 * Serves HLS playlists through LocalHlsPlayer and checks the tag metadata the player reports. For
 * a live stream whose window slides, these are MetadataParsed events grouped by type. For VOD,
 * they are Metadata events together with the playback time at which they fire. Every playlist
 * carries the same DATERANGE tag, starting at second 2 and lasting 3 s, while its program date
 * time sits at `startSecond`.
 */
package com.bitmovin.player.hls

import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.api.metadata.Metadata
import com.bitmovin.player.api.metadata.daterange.DateRangeMetadata
import com.bitmovin.player.api.metadata.scte.ScteMessage
import com.bitmovin.player.api.source.SourceConfig
import com.bitmovin.player.api.source.SourceType
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** EXT-X-DATERANGE and EXT-X-SCTE35 tags of a played HLS stream: parsed, placed in session time, fired. */
@RunWith(RobolectricTestRunner::class)
class HlsMetadataTest {
    /**
     * `startSecond` is appended after a literal 0, so it must stay within 0..9. The X-NAME value
     * has a comma inside quotes, which must stay part of the value.
     */
    private fun playlist(sequence: Int, startSecond: Int, body: String) = "#EXTM3U\n#EXT-X-VERSION:6\n#EXT-X-TARGETDURATION:4\n" +
        "#EXT-X-MEDIA-SEQUENCE:$sequence\n#EXT-X-PROGRAM-DATE-TIME:2024-01-01T00:00:0$startSecond.000Z\n" +
        "#EXT-X-DATERANGE:ID=\"ad\",CLASS=\"c\",START-DATE=\"2024-01-01T00:00:02.000Z\",DURATION=3.0,X-NAME=\"a,b\"\n" + body

    /**
     * Renders each Metadata as its startTime followed by its entries. SCTE messages appear as
     * key=value, and any other entry is cast to DateRangeMetadata and shown as id, duration and
     * attributes.
     */
    private fun List<Metadata>.text() = map { m -> "${m.startTime} " + m.entries.joinToString { e -> (e as? ScteMessage)?.let { "${it.key}=${it.value}" } ?: (e as DateRangeMetadata).let { "${it.id} ${it.duration} ${it.attributes}" } } }

    @Test
    fun liveTagsAreParsedOnceAndPlacedInSessionTime() {
        // The first playlist, then the window slides by one 4 s segment and a new SCTE tag appears.
        val first = playlist(10, 0, "#EXTINF:4.0,\ns10.ts\n#EXT-X-SCTE35:CUE=\"one\"\n#EXTINF:4.0,\ns11.ts\n#EXTINF:4.0,\ns12.ts\n#EXTINF:4.0,\ns13.ts\n")
        val slid = playlist(11, 4, "#EXT-X-SCTE35:CUE=\"one\"\n#EXTINF:4.0,\ns11.ts\n#EXTINF:4.0,\ns12.ts\n" +
            "#EXT-X-SCTE35:CUE=\"two\",ID=\"2\"\n#EXTINF:4.0,\ns13.ts\n#EXTINF:4.0,\ns14.ts\n")
        // The counter counts every request, so only the very first fetch gets `first`, and every
        // later playlist fetch gets `slid`.
        LocalHlsPlayer { path, request -> if (!path.endsWith(".m3u8")) "segment" else if (request == 0) first else slid }.use { harness ->
            val parsed = mutableMapOf<String, MutableList<Metadata>>()
            harness.player.on(SourceEvent.MetadataParsed::class) { parsed.getOrPut(it.type) { mutableListOf() } += it.metadata }

            harness.player.load(SourceConfig("${harness.baseUrl}/live.m3u8", SourceType.Hls))
            // Seven seconds leaves time for the live playlist to be fetched again, which is how
            // `slid` gets parsed.
            harness.advance(7000)

            // The DATERANGE tag appears in both playlists but is reported once, at its START-DATE
            // minus the first program date time: 2.0.
            assertEquals(listOf("2.0 ad 3.0 {X-NAME=a,b}"), parsed["DATERANGE"]!!.text())
            // CUE=one precedes s11, which starts at 4 s in both playlists, so it is reported once.
            // CUE=two precedes s13 in the slid window: s11 at 4, s12 at 8, s13 at 12.
            assertEquals(listOf("4.0 CUE=one", "12.0 CUE=two, ID=2"), parsed["SCTE"]!!.text())
        }
    }

    @Test
    fun vodTagsFireAsPlaybackReachesThem() {
        val vod = playlist(0, 0, "#EXT-X-PLAYLIST-TYPE:VOD\n#EXTINF:4.0,\ns0.ts\n#EXT-X-SCTE35:CUE=\"one\"\n#EXTINF:4.0,\ns1.ts\n" +
            "#EXTINF:4.0,\ns2.ts\n#EXT-X-ENDLIST\n")
        LocalHlsPlayer { path, _ -> if (path.endsWith(".m3u8")) vod else "segment" }.use { harness ->
            val fired = mutableListOf<String>()
            harness.player.on(PlayerEvent.Metadata::class) { fired += "${it.type} at ${harness.player.currentTime}" }

            harness.player.load(SourceConfig("${harness.baseUrl}/vod.m3u8", SourceType.Hls))
            harness.advance(500)
            harness.player.play()
            harness.advance(1500)
            // Play began after 0.5 s and ran about 1.5 s, short of the DATERANGE at 2 s, so
            // nothing has fired yet.
            assertEquals(emptyList<String>(), fired)
            harness.advance(4500)

            assertEquals(listOf("DATERANGE", "SCTE"), fired.map { it.substringBefore(" at") })
            // The tolerance covers the 100 ms steps in which `advance` moves time. The SCTE tag
            // before s1 belongs at 4 s.
            assertEquals(2.0, fired[0].substringAfter("at ").toDouble(), 0.25)
            assertEquals(4.0, fired[1].substringAfter("at ").toDouble(), 0.25)
        }
    }
}
