/*
 * Runs a test player against a local MediaServer that serves fixed bytes per path. It loads
 * sources whose thumbnails come from a WebVTT track over HTTP, a local track file, a DASH image
 * adaptation set or HLS image streams. Each check first waits with idleUntil until getThumbnail
 * answers, then compares the tile's URI, time range and sprite rectangle. Failures show as
 * SourceEvent.Warning codes gathered with record. The server is stopped after each test; the
 * second HLS check also starts and stops a server of its own.
 */
package com.bitmovin.player.thumbnail

import com.bitmovin.player.MediaServer
import com.bitmovin.player.api.deficiency.SourceWarningCode
import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.api.media.thumbnail.ThumbnailTrack
import com.bitmovin.player.api.source.SourceConfig
import com.bitmovin.player.api.source.SourceType
import com.bitmovin.player.idleUntil
import com.bitmovin.player.mediaPlaylist
import com.bitmovin.player.record
import com.bitmovin.player.testPlayer
import java.io.File
import kotlin.io.path.createTempDirectory
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Thumbnails as the player gives them for a source: from the WebVTT track of its config (as the app's
 * VideoConfig sets it) or from the HLS image streams of its playlist.
 */
@RunWith(RobolectricTestRunner::class)
class ThumbnailTest {
    /**
     * track.vtt holds four cues: a plain image, a sprite rectangle, an absolute address with only
     * three #xywh values, and a root-relative path after a gap from 6 to 7 s. notvtt.vtt lacks the
     * WEBVTT header. The image multivariant playlist lists a 320x180 and a 2560x1440 image stream.
     * The rooted and broken tile playlists are edits of the small one.
     */
    private val server = MediaServer(
        mapOf(
            "/video/index.m3u8" to mediaPlaylist(),
            "/thumbs/track.vtt" to ("WEBVTT\n\n00:00:00.000 --> 00:00:02.000\nplain.jpg\n\n" +
                "00:00:02.000 --> 00:00:04.000\nsprite.jpg#xywh=160,90,160,90\n\n" +
                "00:00:04.000 --> 00:00:06.000\nhttp://images.example/abs.jpg#xywh=0,0,320\n\n" +
                "00:00:07.000 --> 00:00:08.000\n/images/root.jpg\n").toByteArray(),
            "/thumbs/notvtt.vtt" to "00:00:00.000 --> 00:00:02.000\nplain.jpg\n".toByteArray(),
            "/image/index.m3u8" to ("#EXTM3U\n" +
                "#EXT-X-STREAM-INF:BANDWIDTH=800000,RESOLUTION=640x360,CODECS=\"avc1.4d401e\"\n/video/index.m3u8\n" +
                "#EXT-X-IMAGE-STREAM-INF:BANDWIDTH=9000,RESOLUTION=320x180,CODECS=\"jpeg\",URI=\"small/tiles.m3u8\"\n" +
                "#EXT-X-IMAGE-STREAM-INF:BANDWIDTH=90000,RESOLUTION=2560x1440,CODECS=\"jpeg\",URI=\"large/tiles.m3u8\"\n"
                ).toByteArray(),
            "/image/small/tiles.m3u8" to tiles(160, 90),
            "/image/large/tiles.m3u8" to tiles(1280, 720),
            "/image/rooted/tiles.m3u8" to tiles(160, 90).decodeToString().replace("sheet.jpg", "/image/small/sheet.jpg?v=2").toByteArray(),
            "/image/broken/tiles.m3u8" to tiles(160, 90).decodeToString().replace("RESOLUTION=160x90", "RESOLUTION=160").toByteArray(),
            "/dash/match.mpd" to ("<?xml version=\"1.0\"?><MPD xmlns=\"urn:mpeg:dash:schema:mpd:2011\" type=\"static\" " +
                "mediaPresentationDuration=\"PT30S\" minBufferTime=\"PT2S\"><Period>" +
                "<AdaptationSet mimeType=\"video/mp4\" codecs=\"avc1.640028\"><SegmentTemplate timescale=\"1\" duration=\"10\" " +
                "initialization=\"init.mp4\" media=\"seg\$Number\$.m4s\"/><Representation id=\"v\" bandwidth=\"800000\" " +
                "width=\"640\" height=\"360\"/></AdaptationSet><AdaptationSet mimeType=\"image/jpeg\" contentType=\"image\">" +
                "<SegmentTemplate timescale=\"1\" duration=\"10\" startNumber=\"1\" media=\"tile_\$Number\$.jpg\"/>" +
                "<Representation id=\"t\" bandwidth=\"10000\" width=\"320\" height=\"180\"><EssentialProperty " +
                "schemeIdUri=\"http://dashif.org/thumbnail_tile\" value=\"1x1\"/></Representation></AdaptationSet></Period></MPD>"
                ).toByteArray(),
        ),
    )

    /**
     * An image playlist with one 8 s segment: a single sheet.jpg that EXT-X-TILES cuts into a 2x2
     * grid of width×height tiles, each lasting 2 s.
     */
    private fun tiles(width: Int, height: Int) = ("#EXTM3U\n#EXT-X-TARGETDURATION:8\n#EXT-X-PLAYLIST-TYPE:VOD\n" +
        "#EXT-X-IMAGES-ONLY\n#EXTINF:8.0,\n#EXT-X-TILES:RESOLUTION=${width}x$height,LAYOUT=2x2,DURATION=2.0\n" +
        "sheet.jpg\n#EXT-X-ENDLIST\n").toByteArray()

    @After
    fun stop() = server.stop()

    /**
     * An HLS config for url (the video playlist by default), with a thumbnail track only when a
     * track URL is given.
     */
    private fun source(thumbnails: String? = null, url: String = "${server.base}/video/index.m3u8") =
        SourceConfig(url, SourceType.Hls).apply { thumbnails?.let { thumbnailTrack = ThumbnailTrack(it) } }

    @Test
    fun theWebVttTrackOfTheSourceGivesTheThumbnailOfATime() {
        val (player) = testPlayer()
        player.load(source("${server.base}/thumbs/track.vtt"))
        // Thumbnails load asynchronously, so nothing is checked before the first cue answers.
        idleUntil { player.getThumbnail(1.0) != null }

        val plain = player.getThumbnail(1.0)!!
        // The relative cue address resolves against the folder of the track file.
        assertEquals("${server.base}/thumbs/plain.jpg", plain.uri.toString())
        // A cue without #xywh has -1 for x, y, width and height.
        assertEquals(listOf(0.0, 2.0, -1, -1, -1, -1), listOf(plain.start, plain.end, plain.x, plain.y, plain.width, plain.height))
        val sprite = player.getThumbnail(3.5)!!
        assertEquals("${server.base}/thumbs/sprite.jpg", sprite.uri.toString())
        // #xywh=160,90,160,90 is read as x, y, width and height, in that order.
        assertEquals(listOf(2.0, 4.0, 160, 90, 160, 90), listOf(sprite.start, sprite.end, sprite.x, sprite.y, sprite.width, sprite.height))
        // A time two cues share belongs to the earlier one; a shorter #xywh leaves the missing values unset.
        assertEquals(plain, player.getThumbnail(2.0))
        val absolute = player.getThumbnail(5.0)!!
        assertEquals("http://images.example/abs.jpg", absolute.uri.toString())
        // With only three values given, the height stays at -1.
        assertEquals(listOf(0, 0, 320, -1), listOf(absolute.x, absolute.y, absolute.width, absolute.height))
        // 6.5 s lies in the gap between the 4–6 s cue and the 7–8 s cue, so there is no thumbnail.
        assertNull(player.getThumbnail(6.5))
        // A path starting with / resolves against the server root, not the track's folder.
        assertEquals("${server.base}/images/root.jpg", player.getThumbnail(7.5)!!.uri.toString())
    }

    @Test
    fun aLocalTrackFileGivesThumbnailsFromItsSubfolders() {
        val folder = createTempDirectory().toFile()
        val track = File(folder, "track.vtt").apply { writeText("WEBVTT\n\n00:00:00.000 --> 00:00:02.000\nsheets/s1.jpg?v=2#xywh=0,0,160,90\n") }
        val (player) = testPlayer()
        player.load(source("file://${track.path}"))
        idleUntil { player.getThumbnail(1.0) != null }

        assertEquals("file://${folder.path}/sheets/s1.jpg?v=2", player.getThumbnail(1.0)!!.uri.toString())
    }

    @Test
    fun dashImageAdaptationSetsGiveTheTileOfATime() {
        val (player) = testPlayer()
        // No thumbnail track is configured; the tiles come from the MPD's image adaptation set.
        player.load(SourceConfig("${server.base}/dash/match.mpd", SourceType.Dash))
        idleUntil { player.getThumbnail(25.0) != null }

        // Segments last 10 s and are numbered from 1, so 25 s falls in the third (20–30 s), which
        // is tile_3.jpg next to the MPD.
        assertEquals("${server.base}/dash/tile_3.jpg", player.getThumbnail(25.0)!!.uri.toString())
    }

    @Test
    fun aTrackThatCannotBeLoadedOrParsedWarnsAndGivesNoThumbnail() {
        val (player) = testPlayer()
        val warnings = player.record(SourceEvent.Warning::class)

        // missing.vtt is not served, so loading fails; the first warning is awaited before the
        // next load.
        player.load(source("${server.base}/thumbs/missing.vtt"))
        idleUntil { warnings.isNotEmpty() }
        // notvtt.vtt is served but has no WEBVTT header, which gives a different code from the
        // failed load.
        player.load(source("${server.base}/thumbs/notvtt.vtt"))
        idleUntil { warnings.size == 2 }

        assertEquals(listOf(SourceWarningCode.ThumbnailLoadingFailed, SourceWarningCode.UnsupportedCodecOrFormat),
            warnings.map { (it as SourceEvent.Warning).code })
        // After both failures, the loaded source gives no thumbnail.
        assertNull(player.getThumbnail(1.0))
    }

    @Test
    fun hlsImageStreamsGiveTheTilesOfTheStreamClosestToTheScreen() {
        val (player) = testPlayer()
        // No track is set, so thumbnails come from the image streams of the multivariant playlist.
        player.load(source(url = "${server.base}/image/index.m3u8"))
        idleUntil { player.getThumbnail(5.0) != null }

        // The 2x2 sheet of 2 s tiles covers 0-8 s row by row: 4-6 s is the bottom left tile.
        val tile = player.getThumbnail(5.0)!!
        assertEquals("${server.base}/image/small/sheet.jpg", tile.uri.toString())
        // The small stream wins over the 2560x1440 one. Tile 2 of the 2x2 layout is row 1, column
        // 0: x = 0 × 160, y = 1 × 90, size 160x90.
        assertEquals(listOf(4.0, 6.0, 0, 90, 160, 90), listOf(tile.start, tile.end, tile.x, tile.y, tile.width, tile.height))

        // A tag may give an absolute address, and a sheet a root-relative one with a query; a tag that
        // cannot be read, in the multivariant or an image playlist, is a warning.
        val cdn = MediaServer(mapOf("/image/index.m3u8" to ("#EXTM3U\n" +
            "#EXT-X-STREAM-INF:BANDWIDTH=800000,RESOLUTION=640x360,CODECS=\"avc1.4d401e\"\n${server.base}/video/index.m3u8\n" +
            "#EXT-X-IMAGE-STREAM-INF:BANDWIDTH=many,RESOLUTION=320x180,CODECS=\"jpeg\",URI=\"small/tiles.m3u8\"\n" +
            "#EXT-X-IMAGE-STREAM-INF:BANDWIDTH=9000,RESOLUTION=320x180,CODECS=\"jpeg\",URI=\"${server.base}/image/rooted/tiles.m3u8\"\n" +
            "#EXT-X-IMAGE-STREAM-INF:BANDWIDTH=9000,RESOLUTION=320x180,CODECS=\"jpeg\",URI=\"${server.base}/image/broken/tiles.m3u8\"\n"
            ).toByteArray()))
        // Recording starts before the new load, so the warnings of this load are the ones counted.
        val warnings = player.record(SourceEvent.Warning::class)
        player.load(source(url = "${cdn.base}/image/index.m3u8"))
        // The wait ends on the rooted sheet, the only sheet address ending in ?v=2; the earlier
        // source's tiles lack the query.
        idleUntil { player.getThumbnail(5.0)?.uri.toString().endsWith("?v=2") }
        // The tile playlists and sheets all sit on the first server, so the loaded thumbnails
        // survive stopping this one.
        cdn.stop()
        // The root-relative sheet path resolves against the first server, which holds the rooted
        // playlist, and keeps its query.
        assertEquals("${server.base}/image/small/sheet.jpg?v=2", player.getThumbnail(5.0)!!.uri.toString())
        // One warning is for BANDWIDTH=many in the multivariant playlist, and one for the
        // height-less RESOLUTION in the broken image playlist.
        assertEquals(listOf(SourceWarningCode.ThumbnailParsingFailed, SourceWarningCode.ThumbnailParsingFailed),
            warnings.map { (it as SourceEvent.Warning).code })
    }
}
