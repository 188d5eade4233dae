/*
 * Loads HLS masters from a MediaServer and checks the video qualities, audio tracks and qualities,
 * subtitle tracks and cues the player offers against what the engine's track selection actually
 * plays. The playing helper reads the engine's current selections through the player's component
 * and reduces one renderer's selection to sorted format ids, so tests can wait with idleUntil
 * until a choice takes effect. Choices made through the Source or the player are expected to raise
 * change events, whose values the tests record. The last test feeds cue lists straight into the
 * engine's listener method to check enter and exit events and default cue placement.
 */
package com.bitmovin.player.trackselection

import com.bitmovin.player.MediaServer
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.api.media.VideoQualityLabeler
import com.bitmovin.player.api.media.subtitle.Cue
import com.bitmovin.player.api.source.SourceConfig
import com.bitmovin.player.api.source.SourceType
import com.bitmovin.player.di2.PlayerComponent5
import com.bitmovin.player.exoplayer.PlayerFacade
import com.bitmovin.player.idleUntil
import com.bitmovin.player.mediaPlaylist
import com.bitmovin.player.provided
import com.bitmovin.player.record
import com.bitmovin.player.testPlayer
import com.google.android.exoplayer2.trackselection.ExoTrackSelection
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import com.google.android.exoplayer2.text.Cue as EngineCue

/**
 * The video qualities, subtitle tracks and cues of an HLS source as the player offers them, and the
 * user's choices as the track selector applies them to the engine's track selection.
 */
@RunWith(RobolectricTestRunner::class)
class TrackSelectionTest {
    /**
     * One master per audio language: a default audio rendition in that language, an English
     * subtitle, a forced German subtitle, and three variants that reference both groups.
     */
    private fun master(audioLanguage: String) = ("#EXTM3U\n" +
        "#EXT-X-MEDIA:TYPE=AUDIO,GROUP-ID=\"aud\",NAME=\"Main\",LANGUAGE=\"$audioLanguage\",DEFAULT=YES,URI=\"audio.m3u8\"\n" +
        "#EXT-X-MEDIA:TYPE=SUBTITLES,GROUP-ID=\"subs\",NAME=\"English\",LANGUAGE=\"en\",URI=\"en.m3u8\"\n" +
        "#EXT-X-MEDIA:TYPE=SUBTITLES,GROUP-ID=\"subs\",NAME=\"Signs\",LANGUAGE=\"de\",FORCED=YES,URI=\"signs.m3u8\"\n" +
        listOf("640x360" to 800_000, "1280x720" to 2_500_000, "1920x1080" to 5_000_000).joinToString("") { (size, rate) ->
            "#EXT-X-STREAM-INF:BANDWIDTH=$rate,RESOLUTION=$size,CODECS=\"avc1.640028,mp4a.40.2\",AUDIO=\"aud\"," +
                "SUBTITLES=\"subs\"\nv$rate.m3u8\n"
        }).toByteArray()

    /** Two languages in one audio group, the first also in a second group of its own (a second quality). */
    private val bilingual = ("#EXTM3U\n" +
        "#EXT-X-MEDIA:TYPE=AUDIO,GROUP-ID=\"snd\",NAME=\"Kiswahili\",LANGUAGE=\"sw\",DEFAULT=YES,URI=\"audio.m3u8\"\n" +
        "#EXT-X-MEDIA:TYPE=AUDIO,GROUP-ID=\"snd\",NAME=\"Italiano\",LANGUAGE=\"it\",URI=\"it.m3u8\"\n" +
        "#EXT-X-MEDIA:TYPE=AUDIO,GROUP-ID=\"hi\",NAME=\"Kiswahili\",LANGUAGE=\"sw\",URI=\"en.m3u8\"\n" +
        "#EXT-X-MEDIA:TYPE=SUBTITLES,GROUP-ID=\"subs\",NAME=\"English\",LANGUAGE=\"en\",URI=\"en.m3u8\"\n" +
        listOf(800_000 to "snd", 2_500_000 to "snd", 5_000_000 to "hi").joinToString("") { (rate, audio) ->
            "#EXT-X-STREAM-INF:BANDWIDTH=$rate,CODECS=\"avc1.640028,mp4a.40.2\",AUDIO=\"$audio\",SUBTITLES=\"subs\"\n" +
                "v$rate.m3u8\n"
        }).toByteArray()

    /**
     * Every media playlist is served under each of the en, de and sw folders, so relative URIs in
     * each master resolve next to it; each folder's index.m3u8 is its master, and sw gets the
     * bilingual one.
     */
    private val server = MediaServer(
        listOf("audio", "it", "en", "signs", "v800000", "v2500000", "v5000000")
            .flatMap { name -> listOf("en", "de", "sw").map { "/$it/$name.m3u8" to mediaPlaylist() } }.toMap() +
            mapOf("/en/index.m3u8" to master("en"), "/de/index.m3u8" to master("de"), "/sw/index.m3u8" to bilingual),
    )

    @After
    fun stop() = server.stop()

    /** The ids of the formats the engine plays now, for the renderer of the given sample type. */
    private fun PlayerComponent5.playing(mimePrefix: String): List<String>? {
        // Takes the first selection whose first format's sample MIME type has the prefix and
        // returns its format ids sorted, or null when no renderer plays that type.
        val selections = provided<PlayerFacade>("exoPlayerAdapterProvider").getCurrentTrackSelections()
        return (0 until selections.length).mapNotNull { selections.get(it) as ExoTrackSelection? }
            .firstOrNull { it.getFormat(0).sampleMimeType!!.startsWith(mimePrefix) }
            ?.let { selection -> (0 until selection.length()).map { selection.getFormat(it).id!! }.sorted() }
    }

    @Test
    fun variantsBecomeLabelledQualitiesAndAChosenOneOverridesTheAdaptation() {
        val (player, graph) = testPlayer()
        val changes = player.record(SourceEvent.VideoQualityChanged::class)
        player.load(SourceConfig("${server.base}/en/index.m3u8", SourceType.Hls).apply {
            // The labeler names only 1080p; for the others it returns null, and the expected label
            // falls back to size and bitrate, such as 640x360, 800kbps.
            labelingConfig.videoQualityLabeler = VideoQualityLabeler { if (it.height == 1080) "Full HD" else null }
        })
        idleUntil { player.source?.availableVideoQualities?.size == 3 }

        val qualities = player.source!!.availableVideoQualities
        assertEquals(listOf("0", "1", "2"), qualities.map { it.id })
        assertEquals(listOf("640x360, 800kbps", "1280x720, 2500kbps", "Full HD"), qualities.map { it.label })
        assertEquals("auto", player.source!!.selectedVideoQuality?.id)
        // In auto, all three variants stay in the engine's adaptive selection.
        assertEquals(listOf("0", "1", "2"), graph.playing("video/"))
        // No subtitle chosen and none forced for English audio: the text renderer stays off.
        assertNull(graph.playing("text/"))

        // Choosing quality 1 narrows the selection to that one format, auto restores all three,
        // and each change raises one VideoQualityChanged.
        player.source!!.setVideoQuality("1")
        idleUntil { graph.playing("video/") == listOf("1") }
        player.source!!.setVideoQuality("auto")
        idleUntil { graph.playing("video/")?.size == 3 }

        assertEquals(listOf("1", "auto"), changes.map { (it as SourceEvent.VideoQualityChanged).newVideoQuality?.id })
    }

    @Test
    fun theChosenSubtitleOrElseTheForcedOneOfTheAudioLanguageIsPlayed() {
        val (player, graph) = testPlayer()
        val changes = player.record(SourceEvent.SubtitleTrackChanged::class)
        player.load(SourceConfig("${server.base}/de/index.m3u8", SourceType.Hls))
        // The test waits for any text selection, since no user choice is made here.
        idleUntil { graph.playing("text/") != null }

        // German audio: the forced German track plays, though the user sees neither it nor a selection.
        assertEquals(listOf("subs:Signs"), graph.playing("text/"))
        // The forced track plays for German audio but is left out of the offered tracks.
        assertEquals(listOf("subs:English"), player.source!!.availableSubtitleTracks.map { it.id })
        assertNull(player.source!!.selectedSubtitleTrack)

        player.source!!.setSubtitleTrack("subs:English")
        idleUntil { graph.playing("text/") == listOf("subs:English") }
        // Clearing the choice falls back to the forced track; the change events record null →
        // English, then English → null.
        player.source!!.setSubtitleTrack(null)
        idleUntil { graph.playing("text/") == listOf("subs:Signs") }

        assertEquals(listOf(null to "subs:English", "subs:English" to null), changes.map {
            (it as SourceEvent.SubtitleTrackChanged).oldSubtitleTrack?.id to it.newSubtitleTrack?.id
        })
    }

    @Test
    fun eachAudioRenditionNameIsATrackAndTheChosenOneIsPlayed() {
        val (player, graph) = testPlayer()
        val changes = player.record(SourceEvent.AudioChanged::class)
        player.load(SourceConfig("${server.base}/sw/index.m3u8", SourceType.Hls))
        idleUntil { graph.playing("audio/") != null }

        // The two Kiswahili renditions share a name and are offered as one track, which the engine
        // plays through the formats of both groups.
        assertEquals(listOf("snd:Kiswahili", "snd:Italiano"), player.availableAudio.map { it.label })
        assertEquals(listOf("hi:Kiswahili", "snd:Kiswahili"), graph.playing("audio/"))
        val italiano = player.availableAudio[1]
        // Choosing the Italian track narrows the audio selection to its single format, and the
        // last AudioChanged carries that track.
        player.setAudio(italiano.id)
        idleUntil { graph.playing("audio/") == listOf("snd:Italiano") }

        assertEquals(italiano, (changes.last() as SourceEvent.AudioChanged).newAudioTrack)
    }

    @Test
    fun aChosenAudioQualityIsAppliedAtOnce() {
        val (player, graph) = testPlayer()
        val changes = player.record(SourceEvent.AudioQualityChanged::class)
        player.load(SourceConfig("${server.base}/sw/index.m3u8", SourceType.Hls))
        idleUntil { graph.playing("audio/") != null }

        // An audio quality is chosen by format id and restricts the selection to that format.
        player.source!!.setAudioQuality("hi:Kiswahili")
        idleUntil { graph.playing("audio/") == listOf("hi:Kiswahili") }
        assertEquals("hi:Kiswahili", (changes.last() as SourceEvent.AudioQualityChanged).newAudioQuality?.id)
    }

    @Test
    fun thePlaybackQualitiesAreNoneUntilSomethingPlaysAndThenThoseOfTheFormatsTheEnginePlays() {
        val (player, graph) = testPlayer()
        player.load(SourceConfig("${server.base}/sw/index.m3u8", SourceType.Hls))
        // Before play nothing is playing, so both playback data are null.
        assertNull(player.playbackVideoData)
        assertNull(player.playbackAudioData)

        player.play()
        idleUntil { player.playbackVideoData != null && player.playbackAudioData != null }
        val engine = graph.provided<PlayerFacade>("exoPlayerAdapterProvider")
        // Once playing, the reported data match the formats the engine plays now.
        assertEquals(engine.getVideoFormat()!!.id, player.playbackVideoData!!.id)
        assertEquals(engine.getAudioFormat()!!.id, player.playbackAudioData!!.id)
    }

    @Test
    fun eachCueListOfTheEngineEndsTheShownCuesAndShowsItsOwn() {
        val (player, graph) = testPlayer()
        val cues = player.record(PlayerEvent.CueEnter::class, PlayerEvent.CueExit::class)
        player.load(SourceConfig("${server.base}/en/index.m3u8", SourceType.Hls))
        idleUntil { player.source?.loadingState == com.bitmovin.player.api.source.LoadingState.Loaded }
        // The text renderer's output, as the engine hands it to its listeners.
        val engine = graph.provided<PlayerFacade>("exoPlayerAdapterProvider").let { adapter ->
            adapter.javaClass.getDeclaredField("exoPlayer").apply { isAccessible = true }.get(adapter)
        }
        // Reaches the engine's private exoPlayer field and its onCues method, so cue lists can be
        // delivered as if from the text renderer.
        val output = engine.javaClass.getDeclaredMethod("onCues", List::class.java).apply { isAccessible = true }

        // Two cues, then one, then an empty list.
        output.invoke(engine, listOf(
            EngineCue.Builder().setText("<Hi> & bye").build(),
            EngineCue.Builder().setText("top").setLine(0.1f, EngineCue.LINE_TYPE_FRACTION).setPosition(0.2f).build(),
        ))
        output.invoke(engine, listOf(EngineCue.Builder().setText("next").build()))
        output.invoke(engine, emptyList<EngineCue>())

        // Each list first exits every shown cue, in order, and then enters its own; the empty list
        // only exits.
        assertEquals(listOf("enter <Hi> & bye", "enter top", "exit <Hi> & bye", "exit top", "enter next", "exit next"),
            cues.map { if (it is PlayerEvent.CueEnter) "enter ${it.cue.text}" else "exit ${(it as PlayerEvent.CueExit).cue.text}" })
        val (unplaced, placed) = cues.take(2).map { (it as PlayerEvent.CueEnter).cue }
        // Without a line or position a cue sits centred, 85 % down the frame, over the full width.
        assertEquals(listOf(0.85f, Cue.LineType.LineTypeFraction, Cue.AnchorType.AnchorTypeMiddle, 0.5f, 1f),
            listOf(unplaced.line, unplaced.lineType, unplaced.lineAnchor, unplaced.fractionalPosition, unplaced.size))
        // The HTML form escapes <, > and &.
        assertEquals("&lt;Hi&gt; &amp; bye", unplaced.html)
        // A given line and position pass through unchanged.
        assertEquals(listOf(0.1f, 0.2f), listOf(placed.line, placed.fractionalPosition))
    }
}
