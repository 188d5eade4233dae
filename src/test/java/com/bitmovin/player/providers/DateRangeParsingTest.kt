/*
 * Runs playlists parsed by ExoPlayer's HlsPlaylistParser through the DATERANGE extractor, composed
 * as the graph composes it, and checks its Success or Failure result. `extract` builds a
 * one-segment playlist whose optional program date time is `t0`, with one tag for each given
 * attribute string.
 */
package com.bitmovin.player.providers

import android.net.Uri
import com.bitmovin.player.di.singletons.RegexAttributeParser
import com.google.android.exoplayer2.source.hls.playlist.HlsMediaPlaylist
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylistParser
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The EXT-X-DATERANGE extraction as the graph builds it (PairFactory over WrapperFactory and ManagerFactory). */
@RunWith(RobolectricTestRunner::class)
class DateRangeParsingTest {
    private val extractor = PairFactory.create(WrapperFactory.create(RegexAttributeParser()), ManagerFactory.newInstance())
    private val t0 = 1_704_067_200.0 // 2024-01-01T00:00:00Z

    private fun extract(vararg ranges: String, programDateTime: Boolean = true): DateRangeResult {
        val text = "#EXTM3U\n#EXT-X-TARGETDURATION:4\n" +
            (if (programDateTime) "#EXT-X-PROGRAM-DATE-TIME:2024-01-01T00:00:00.000Z\n" else "") +
            ranges.joinToString("") { "#EXT-X-DATERANGE:$it\n" } + "#EXTINF:4.0,\ns.ts\n"
        return extractor.extract(HlsPlaylistParser().parse(Uri.parse("http://localhost/p.m3u8"), text.byteInputStream()) as HlsMediaPlaylist)
    }

    /**
     * Seconds are zero-padded to two digits, so the value stays a valid START-DATE for 0..59.
     */
    private fun start(second: Int) = "START-DATE=\"2024-01-01T00:00:%02d.000Z\"".format(second)

    @Test
    fun rangesEndAtTheirEndDateOrAtTheNextRangeOfTheirClass() {
        val result = extract(
            "ID=\"a\",CLASS=\"x\",${start(10)},END-ON-NEXT=YES,X-AD=\"1,2\",SCTE35-OUT=0xFC",
            "ID=\"b\",CLASS=\"y\",${start(12)},DURATION=5.0,END-DATE=\"2024-01-01T00:00:20.000Z\",PLANNED-DURATION=6",
            "ID=\"c\",CLASS=\"x\",${start(25)},END-ON-NEXT=YES",
        ) as DateRangeResult.Success

        assertEquals(listOf("a", "b", "c"), result.result.map { it.id })
        assertEquals(listOf(t0 + 10, t0 + 12, t0 + 25), result.result.map { it.startDate })
        // a ends at the next range of its class, c: 25 - 10 = 15. b's END-DATE gives 20 - 12 = 8,
        // over its DURATION of 5. c has no later range of class x, so its duration is null.
        assertEquals(listOf(15.0, 8.0, null), result.result.map { it.duration })
        assertEquals(6.0, result.result[1].plannedDuration!!, 0.0)
        // Only the X- attribute is kept, with its quoted comma; SCTE35-OUT does not appear.
        assertEquals(mapOf("X-AD" to "1,2"), result.result[0].attributes)
    }

    @Test
    fun theFirstBrokenRuleFailsTheWholePlaylist() {
        fun reason(vararg ranges: String, programDateTime: Boolean = true) =
            (extract(*ranges, programDateTime = programDateTime) as DateRangeResult.Failure).reason

        // Without program date time and without ranges, the result is still an empty success.
        assertEquals(DateRangeResult.Success(emptyList()), extract(programDateTime = false))
        assertEquals("Date range metadata without \"EXT-X-PROGRAM-DATE-TIME\" is not supported.", reason("ID=\"a\",${start(1)}", programDateTime = false))
        // The second tag lacks ID, and the whole playlist fails even though the first tag is
        // valid.
        assertEquals("Missing required attribute \"ID\".", reason("ID=\"a\",${start(1)}", start(2)))
        assertEquals("Invalid \"START-DATE\": yesterday.", reason("ID=\"a\",START-DATE=\"yesterday\""))
        // An END-DATE one second before START-DATE is rejected.
        assertEquals("\"END-DATE\" must be greater or equal to \"START-DATE\".", reason("ID=\"a\",${start(5)},END-DATE=\"2024-01-01T00:00:04.000Z\""))
        assertEquals("\"END-ON-NEXT\" attribute without \"CLASS\" attribute.", reason("ID=\"a\",${start(5)},END-ON-NEXT=YES"))
        assertEquals("\"DURATION\" must not be negative.", reason("ID=\"a\",${start(5)},DURATION=-1"))
    }
}
