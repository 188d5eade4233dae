/*
 * Checks how the player schedules and plays the ads in its AdvertisingConfig, using the ad events
 * it emits. play builds a player from the given AdItems and loads a three-segment HLS stream from
 * a local MediaServer. It then starts playback and records ad and playback events until every
 * scheduled break has ended. names turns those events into short strings so that a whole sequence
 * can be compared as one list. The last test skips the player and drives the ad player adapter
 * directly, to check how it handles callback removal.
 */
package com.bitmovin.player.ads

import com.bitmovin.player.MediaServer
import com.bitmovin.player.api.PlayerConfig
import com.bitmovin.player.api.advertising.AdItem
import com.bitmovin.player.api.advertising.AdQuartile
import com.bitmovin.player.api.advertising.AdSource
import com.bitmovin.player.api.advertising.AdSourceType
import com.bitmovin.player.api.advertising.AdvertisingConfig
import com.bitmovin.player.api.event.Event
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.api.source.SourceConfig
import com.bitmovin.player.api.source.SourceType
import com.bitmovin.player.core.VideoAdPlayerAdapter
import com.bitmovin.player.di.singletons.dependencies
import com.bitmovin.player.idleUntil
import com.bitmovin.player.mediaPlaylist
import com.bitmovin.player.mp4
import com.bitmovin.player.record
import com.bitmovin.player.testPlayer
import com.google.ads.interactivemedia.v3.api.player.AdMediaInfo
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Ads scheduled from the player's AdvertisingConfig, played by its ad player through the IMA stand-in (an ad
 * tag's ad is "ad.mp4" beside it) or directly (progressive ads), with the ad events the player emits.
 */
@RunWith(RobolectricTestRunner::class)
class AdPlaybackTest {
    /**
     * Every ad the tests request comes from this server. The ad tags are eight zero bytes each.
     * The tests read mp4(2000) as a 2.0-second ad, and they read the three-segment content as 12
     * seconds long, which is why 25% lands at 3.0 and the postroll at 12.0.
     */
    private val server = MediaServer(
        mapOf("/video/index.m3u8" to mediaPlaylist(segments = 3), "/ads/tag.xml" to ByteArray(8), "/ads/ad.mp4" to mp4(2000),
            "/mid/tag.xml" to ByteArray(8), "/mid/ad.mp4" to mp4(1500), "/ads/promo.mp4" to mp4(2000)),
    )
    /**
     * Play and PlaybackFinished are recorded alongside the ad events so a test can see where the
     * content starts, resumes or ends relative to each break.
     */
    private val adEvents = arrayOf(PlayerEvent.AdBreakStarted::class, PlayerEvent.AdStarted::class,
        PlayerEvent.AdQuartile::class, PlayerEvent.AdFinished::class, PlayerEvent.AdBreakFinished::class,
        PlayerEvent.AdError::class, PlayerEvent.Play::class, PlayerEvent.PlaybackFinished::class)

    /**
     * Runs after every test so that the next test's server is not refused its port.
     */
    @After
    fun stop() = server.stop()

    /**
     * Calls play only after Loaded arrives, then waits for three things: as many AdBreakFinished
     * events as scheduled items (one break per AdItem), no ad currently running, and content
     * either playing again or finished, which is what a postroll leaves behind.
     */
    private fun play(vararg schedule: AdItem): List<Event> {
        // The destructuring keeps only the first component of what testPlayer returns.
        val (player) = testPlayer(PlayerConfig().apply { advertisingConfig = AdvertisingConfig(*schedule) })
        val events = player.record(*adEvents)
        val loaded = player.record(SourceEvent.Loaded::class)
        player.load(SourceConfig("${server.base}/video/index.m3u8", SourceType.Hls))
        idleUntil { loaded.isNotEmpty() }
        player.play()
        idleUntil {
            events.count { it is PlayerEvent.AdBreakFinished } == schedule.size && !player.isAd &&
                (player.isPlaying || events.any { it is PlayerEvent.PlaybackFinished })
        }
        return events
    }

    /**
     * Play is reduced to its bare name, dropping its time, so expected lists stay fixed. AdStarted
     * keeps its position and time offset, giving for example "AdStarted pre at 0.0".
     */
    private fun names(events: List<Event>) = events.map {
        when (it) {
            is PlayerEvent.AdQuartile -> "${it.quartile}"
            is PlayerEvent.Play -> "Play"
            is PlayerEvent.AdStarted -> "AdStarted ${it.position} at ${it.timeOffset}"
            else -> it.javaClass.simpleName
        }
    }

    @Test
    fun theImaPrerollPlaysBeforeTheContentAndRaisesItsEventsInOrder() {
        // A single IMA preroll, scheduled at position "pre".
        val events = play(AdItem("pre", AdSource(AdSourceType.Ima, "${server.base}/ads/tag.xml")))

        // The first Play is the content's. The second Play belongs to the ad player starting the
        // ad, and the final Play is the content resuming once the break has finished.
        assertEquals(listOf("Play", "AdBreakStarted", "Play", "AdStarted pre at 0.0", "FirstQuartile", "MidPoint",
            "ThirdQuartile", "AdFinished", "AdBreakFinished", "Play"), names(events))
        val started = events.filterIsInstance<PlayerEvent.AdStarted>().single()
        assertEquals(AdSourceType.Ima, started.clientType)
        // Reports 2.0 seconds, taken from the 2000 given to mp4 for /ads/ad.mp4.
        assertEquals(2.0, started.duration, 0.0)
        // The ad player played the tag's ad; the content went on from where the break began.
        assertTrue("/ads/ad.mp4" in server.requests)
        // A content time under 1.0 shows the content resumed near zero rather than jumping ahead.
        assertTrue((events.last() as PlayerEvent.Play).time < 1.0)
    }

    @Test
    fun midAndPostRollsStartAtTheOffsetsTheirPositionsGiveAndTheContentStopsAfterThePostroll() {
        val tag = AdSource(AdSourceType.Ima, "${server.base}/ads/tag.xml")
        // The items are listed out of order on purpose, to show that breaks follow their offsets
        // and not the order of the schedule.
        val events = play(AdItem("post", tag), AdItem("00:00:06", tag), AdItem("25%", tag))

        val starts = events.filterIsInstance<PlayerEvent.AdStarted>()
        // Traces each position to its offset: 25% of 12 s is 3.0, "00:00:06" is 6.0, and "post" is
        // the content's end, 12.0.
        assertEquals(listOf("25%" to 3.0, "00:00:06" to 6.0, "post" to 12.0), starts.map { it.position to it.timeOffset })
        // Three events before the postroll's AdStarted come PlaybackFinished, AdBreakStarted and
        // the ad player's Play, so the content had finished before the postroll began.
        assertEquals(PlayerEvent.PlaybackFinished::class.java, events[events.indexOf(starts.last()) - 3].javaClass)
        // After the postroll starts, no content Play lands near the end, so the content does not
        // resume.
        assertFalse(events.drop(events.indexOf(starts.last())).any { it is PlayerEvent.Play && it.time > 11.0 })
    }

    @Test
    fun imaAdsWhoseTagsLoadAtTheSameTimeEachPlay() {
        // The second item's preload offset of 5.0 is larger than its position of 4.5, so its tag
        // loads at the same moment as the preroll's tag.
        val events = play(AdItem("pre", AdSource(AdSourceType.Ima, "${server.base}/ads/tag.xml")),
            AdItem("4.5", AdSource(AdSourceType.Ima, "${server.base}/mid/tag.xml")).apply { preloadOffset = 5.0 })

        assertEquals(listOf("AdStarted pre at 0.0", "AdStarted 4.5 at 4.5"),
            names(events.filterIsInstance<PlayerEvent.AdStarted>()))
    }

    @Test
    fun aProgressiveAdBreakEndsWithTheBreakAndAdItStarted() {
        // The progressive source points straight at the MP4, so no tag is fetched.
        val events = play(AdItem("pre", AdSource(AdSourceType.Progressive, "${server.base}/ads/ad.mp4")))

        // A progressive ad still raises all three quartiles, in order.
        assertEquals(listOf(AdQuartile.FirstQuartile, AdQuartile.MidPoint, AdQuartile.ThirdQuartile),
            events.filterIsInstance<PlayerEvent.AdQuartile>().map { it.quartile })
        val started = events.filterIsInstance<PlayerEvent.AdStarted>().single()
        assertEquals(AdSourceType.Progressive, started.clientType)
        // The break that starts and the break that finishes are the very same object, and the ad
        // likewise.
        assertSame(events.filterIsInstance<PlayerEvent.AdBreakStarted>().single().adBreak,
            events.filterIsInstance<PlayerEvent.AdBreakFinished>().single().adBreak)
        assertSame(started.ad, events.filterIsInstance<PlayerEvent.AdFinished>().single().ad)
    }

    @Test
    fun aProgressiveAdAfterImaAdsIsOneBreakWithItsOwnEvents() {
        // Two IMA breaks and one progressive break over 12 s of content. The 75% position resolves
        // to 9.0.
        val events = play(AdItem("pre", AdSource(AdSourceType.Ima, "${server.base}/ads/tag.xml")),
            AdItem("4.5", AdSource(AdSourceType.Ima, "${server.base}/mid/tag.xml")),
            AdItem("75%", AdSource(AdSourceType.Progressive, "${server.base}/ads/promo.mp4")))
        // play can return as soon as the content is playing again after the 75% break, so this
        // waits on for the content to finish.
        idleUntil { events.any { it is PlayerEvent.PlaybackFinished } }

        assertEquals(listOf("AdStarted pre at 0.0", "AdStarted 4.5 at 4.5", "AdStarted 75% at 9.0"),
            names(events).filter { it.startsWith("AdStarted") })
        // Three breaks, and each one starts, finishes one ad and finishes itself exactly once.
        assertEquals(listOf(3, 3, 3), listOf(PlayerEvent.AdBreakStarted::class, PlayerEvent.AdFinished::class,
            PlayerEvent.AdBreakFinished::class).map { type -> events.count { type.isInstance(it) } })
        // Three quartiles for each of the three ads.
        assertEquals(9, events.count { it is PlayerEvent.AdQuartile })
    }

    @Test
    fun aProgressiveAdThatCannotBeLoadedRaisesAnAdErrorAndTheContentResumes() {
        // Builds the player by hand instead of through play, because play waits on AdBreakFinished
        // while this case is awaited through AdError. No /ads/gone.mp4 is served.
        val (player) = testPlayer(PlayerConfig().apply {
            advertisingConfig = AdvertisingConfig(AdItem("pre", AdSource(AdSourceType.Progressive, "${server.base}/ads/gone.mp4")))
        })
        val events = player.record(*adEvents)
        player.load(SourceConfig("${server.base}/video/index.m3u8", SourceType.Hls))
        // Unlike play, this calls play without waiting for Loaded first.
        player.play()
        // The break ends in the ad error, and the content plays on.
        idleUntil { events.any { it is PlayerEvent.AdError } && !player.isAd && player.isPlaying }

        val error = events.filterIsInstance<PlayerEvent.AdError>().single()
        // The error names the item that failed by its position.
        assertEquals("pre", error.adItem?.position)
    }

    @Test
    fun aRemovedImaCallbackHearsNothingMoreFromTheAdPlayer() {
        // Wraps the ad player that dependencies creates for the Robolectric application, with no
        // player around it.
        val adPlayer = VideoAdPlayerAdapter(dependencies.createAdPlayer(RuntimeEnvironment.getApplication()))
        val heard = mutableListOf<String>()
        // Builds a callback that records only onLoaded, tagged with the given name and the loaded
        // URL. Every other callback does nothing.
        fun callback(name: String) = object : VideoAdPlayer.VideoAdPlayerCallback {
            override fun onAdProgress(info: AdMediaInfo?, update: VideoProgressUpdate?) = Unit
            override fun onContentComplete() = Unit
            override fun onEnded(info: AdMediaInfo?) = Unit
            override fun onError(info: AdMediaInfo?) = Unit
            override fun onLoaded(info: AdMediaInfo?) { heard += "$name loaded ${info?.url}" }
            override fun onPause(info: AdMediaInfo?) = Unit
            override fun onPlay(info: AdMediaInfo?) = Unit
            override fun onResume(info: AdMediaInfo?) = Unit
        }
        val removed = callback("removed")
        adPlayer.addCallback(removed)
        adPlayer.addCallback(callback("kept"))
        // The callback is removed only after a second one has been added, so the test shows
        // removing one callback leaves the others registered.
        adPlayer.removeCallback(removed)

        // Passing null as the second argument means the load carries no ad pod info.
        adPlayer.loadAd(AdMediaInfo("${server.base}/ads/ad.mp4"), null)
        idleUntil { heard.isNotEmpty() }

        // Only the callback that was kept heard the load, and it heard it exactly once.
        assertEquals(listOf("kept loaded ${server.base}/ads/ad.mp4"), heard)
    }
}
