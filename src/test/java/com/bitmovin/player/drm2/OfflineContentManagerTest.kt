/*
 * Tests offline content through OfflineContentManager instances that DownloadServiceRegistry
 * creates for OfflineContent under a temporary root. The listener keeps the latest offered options
 * and logs errors and licence updates to events. The licence server refuses the app's key, so
 * downloads stay queued. Tests that need finished content run the queued requests themselves with
 * CachingDownloaderFactory and then record them as completed through storeFinishedDownload, which
 * writes the track state and can also feed the download index. The download service is run through
 * Robolectric using the last intent sent to it. Options must be fetched before their actions are
 * set and processed.
 */
package com.bitmovin.player.drm2

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.bitmovin.player.api.deficiency.ErrorEvent
import com.bitmovin.player.api.deficiency.exception.DrmLicenseKeyExpiredException
import com.bitmovin.player.api.deficiency.exception.IllegalOperationException
import com.bitmovin.player.api.drm.WidevineConfig
import com.bitmovin.player.api.offline.OfflineContentManager
import com.bitmovin.player.api.offline.OfflineContentManagerListener
import com.bitmovin.player.api.offline.options.OfflineContentOptions
import com.bitmovin.player.api.offline.options.OfflineOptionEntryAction
import com.bitmovin.player.api.offline.options.OfflineOptionEntryState
import com.bitmovin.player.api.source.SourceConfig
import com.bitmovin.player.api.source.SourceType
import com.bitmovin.player.di.singletons.MimeType
import com.bitmovin.player.di.singletons.ParcelUtil
import com.bitmovin.player.download.getDataFile
import com.bitmovin.player.download.getDrmFile
import com.bitmovin.player.download.getNamedDataFile
import com.bitmovin.player.drm.DrmKeyStore
import com.bitmovin.player.MediaServer
import com.bitmovin.player.allocation.HttpSourceFactory
import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.api.media.thumbnail.ThumbnailTrack
import com.bitmovin.player.downloading.CachingDownloaderFactory
import com.bitmovin.player.idleRealtime
import com.bitmovin.player.idleUntil
import com.bitmovin.player.mediaPlaylist
import com.bitmovin.player.mp4
import com.bitmovin.player.offline2.CacheRegistry
import com.bitmovin.player.offline2.OfflineDownloadController
import com.bitmovin.player.record
import com.bitmovin.player.testPlayer
import com.bitmovin.player.offline.OfflineContent
import com.bitmovin.player.offline.service.BitmovinDownloadService
import com.bitmovin.player.waitFor
import com.google.android.exoplayer2.offline.Download
import com.google.android.exoplayer2.offline.DownloadProgress
import com.google.android.exoplayer2.offline.DownloadRequest
import com.google.android.exoplayer2.offline.WritableDownloadIndex
import com.google.android.exoplayer2.upstream.cache.SimpleCache
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.LicenseServer
import java.net.InetSocketAddress
import java.nio.file.Files

/** Offline content through the OfflineContentManager the program builds (DownloadServiceRegistry). */
@RunWith(RobolectricTestRunner::class)
class OfflineContentManagerTest {
    private val context = RuntimeEnvironment.getApplication()
    private val licenseServer = LicenseServer()
    private val media = HttpServer.create(InetSocketAddress("localhost", 0), 0)
    /**
     * Every piece of content in a test lives under this directory, and tearDown deletes it.
     */
    private val root = Files.createTempDirectory("offline").toFile()
    private val events = mutableListOf<String>()
    /**
     * Written by the listener and cleared by awaitOptions, so a non-null value always comes from
     * the latest getOptions call.
     */
    private var options: OfflineContentOptions? = null
    /**
     * Only options, errors and licence updates are tracked. Progress, completion, suspend and
     * resume are ignored.
     */
    private val listener = object : OfflineContentManagerListener {
        override fun onOptionsAvailable(sourceConfig: SourceConfig, options: OfflineContentOptions?) {
            this@OfflineContentManagerTest.options = options
        }
        override fun onCompleted(sourceConfig: SourceConfig, options: OfflineContentOptions?) {}
        override fun onProgress(sourceConfig: SourceConfig, progress: Float) {}
        override fun onError(sourceConfig: SourceConfig, event: ErrorEvent) { events += "error ${event.code}" }
        override fun onSuspended(sourceConfig: SourceConfig) {}
        override fun onResumed(sourceConfig: SourceConfig) {}
        override fun onDrmLicenseUpdated(sourceConfig: SourceConfig) { events += "licence updated" }
    }

    @Before
    fun setUp() {
        // The app's licence key, read from its manifest by the download service.
        shadowOf(context.packageManager).getInternalMutablePackageInfo(context.packageName).applicationInfo!!.metaData =
            Bundle().apply { putString("BITMOVIN_PLAYER_LICENSE_KEY", "offline-key") }
        licenseServer.start()
        // 100,000 zero bytes for every path, the same size the downloaded test stores for its
        // progressive content.
        val body = ByteArray(100_000)
        media.createContext("/") { it.sendResponseHeaders(200, body.size.toLong()); it.responseBody.use { out -> out.write(body) } }
        media.start()
    }

    @After
    fun tearDown() {
        licenseServer.stop()
        media.stop(0)
        root.deleteRecursively()
    }

    @Test
    fun aDownloadWaitsBehindTheRefusedLicenceAndDeleteAllClearsItsTrackState() {
        // The content ID becomes part of the default request ID in storeFinishedDownload.
        val content = OfflineContent(progressive(), root.path, "waiting")
        val manager = createManager(content)
        val entry = awaitOptions(manager).videoOptions.single()
        assertEquals(OfflineOptionEntryState.NotDownloaded, entry.state)
        // Delete is rejected while nothing has been downloaded.
        assertThrows(IllegalOperationException::class.java) { entry.action = OfflineOptionEntryAction.Delete }

        entry.action = OfflineOptionEntryAction.Download
        manager.process(options!!)
        // process sends a command to the download service, but the service only runs once it is
        // started here.
        runStartedDownloadService()

        // The service checks the app's key with the licence server, which refuses: the download stays queued.
        waitFor { licenseServer.requests.any { it.startsWith("/licensing") && "\"key\":\"offline-key\"" in it } }
        // The track state file shows up once the service has recorded the queued download.
        waitFor { content.getNamedDataFile().exists() }
        assertEquals(OfflineOptionEntryState.Suspended, awaitOptions(manager).videoOptions.single().state)

        manager.deleteAll()
        waitFor { !content.getNamedDataFile().exists() }
        // A brand-new manager reads the state from disk, so NotDownloaded there shows deleteAll
        // cleared what was stored.
        manager.release()
        assertEquals(OfflineOptionEntryState.NotDownloaded, awaitOptions(createManager(content)).videoOptions.single().state)
        assertEquals(emptyList<String>(), events)
    }

    @Test
    fun aDownloadedContentPlaysOfflineWithTheLicenceOfItsKeyStore() {
        val content = OfflineContent(progressive().apply { drmConfig = WidevineConfig("http://localhost:8089/widevine") }, root.path, "done")
        // What the download service stores for a completed download of the content (its TrackStateUpdater)...
        storeFinishedDownload(content, 100_000)
        // ... and the key set id of its offline licence.
        val keySetId = byteArrayOf(7, 0, -1, 42)
        // The key store file is what offlineSourceConfig reads drmId from.
        DrmKeyStore(content.getDrmFile()).write(keySetId)

        val manager = createManager(content)
        val entry = awaitOptions(manager).videoOptions.single()
        assertEquals(OfflineOptionEntryState.Downloaded, entry.state)
        // Download is rejected for content that has already been downloaded, while Delete is
        // allowed.
        assertThrows(IllegalOperationException::class.java) { entry.action = OfflineOptionEntryAction.Download }
        entry.action = OfflineOptionEntryAction.Delete

        val offline = manager.offlineSourceConfig!!
        // The drmId is the same bytes that were written to the key store.
        assertArrayEquals(keySetId, offline.drmId)
        assertEquals(content.getDataFile(), offline.cacheDirectory)
        assertEquals(content.getNamedDataFile(), offline.trackStateFile)
        // The licence's remaining time is asked of the DRM helper, which has no licence flow here.
        assertEquals(listOf("error DrmGeneral"), events)

        manager.releaseLicense()
        // Releasing the licence deletes the key store file. Without that file the offline source
        // config throws instead of being returned.
        assertFalse(content.getDrmFile().exists())
        assertThrows(DrmLicenseKeyExpiredException::class.java) { manager.offlineSourceConfig }

        content.getDrmFile().writeBytes(byteArrayOf(0, 0, 0, 1))
        manager.releaseLicense()
        // The second release, run against the file just rewritten, reports a licence update
        // followed by a FileAccessDenied error.
        assertEquals(listOf("error DrmGeneral", "licence updated", "error FileAccessDenied"), events)
        manager.release()
    }

    @Test
    fun aFinishedDownloadIsInTheCacheAndPlaysWithTheServerStopped() {
        // copyOf sets the file to exactly 48,132 bytes, the size the stored download and the cache
        // check below both use.
        val movie = MediaServer(mapOf("/movie.mp4" to mp4(7300).copyOf(48_132)))
        val content = OfflineContent(SourceConfig("${movie.base}/movie.mp4", SourceType.Progressive), root.path, "movie")
        // What the service stores when the download is done, and the download the manager runs once the licence lets it.
        val request = storeFinishedDownload(content, 48_132).request
        // The cache is looked up by the content's data folder, the same folder the offline source
        // config points at.
        val cache = CacheRegistry.getCache(content.getDataFile())
        // Runnable::run runs the download on the calling thread, so it has finished before the
        // next line. A null listener means no progress is reported.
        CachingDownloaderFactory(content, cache, HttpSourceFactory("test", null), Runnable::run)
            .createDownloader(request).download(null)
        // The server is stopped before anything is checked, so loading the player has to read from
        // the cache.
        movie.stop()

        // The cache holds the whole file, keyed by the source URL.
        assertEquals(48_132L, cache.getCachedFile(content.sourceConfig.url)?.length())
        val (player) = testPlayer()
        val loaded = player.record(SourceEvent.Loaded::class)
        player.load(createManager(content).offlineSourceConfig!!)
        idleUntil { loaded.isNotEmpty() }
        // 7.3 seconds comes from the 7300 given to mp4.
        assertEquals(7.3, player.duration, 0.0)
    }

    @Test
    fun deleteAllRemovesAFinishedDownloadFromTheIndex() {
        val content = OfflineContent(progressive(), root.path, "finished")
        // The track state and the index entry the service and the download manager keep for a finished download.
        val finished = storeFinishedDownload(content, 48_132)
        // The index is cast to WritableDownloadIndex so a finished entry can be put into it
        // directly.
        val index = OfflineDownloadController.getDownloadManager(content, context, "test").downloadIndex as WritableDownloadIndex
        index.putDownload(finished)
        val manager = createManager(content)
        assertEquals(OfflineOptionEntryState.Downloaded, awaitOptions(manager).videoOptions.single().state)

        manager.deleteAll()
        runStartedDownloadService()
        // The entry is removed only after the service has run the delete command.
        waitFor { index.getDownload(finished.request.id) == null }
        assertEquals(OfflineOptionEntryState.NotDownloaded, awaitOptions(manager).videoOptions.single().state)
    }

    @Test
    fun aThumbnailTrackDownloadFetchesEachSpriteOnceKeepsItsTimesAndItsDeletionRemovesIt() {
        // The two cues split the sprite at 20.5 seconds, with tiles at x 0 and x 160.
        val server = MediaServer(mapOf("/movie.mp4" to mp4(7300), "/thumbs/sprite.jpg" to ByteArray(10),
            "/thumbs/track.vtt" to ("WEBVTT\n\n00:00:00.000 --> 00:00:20.500\nsprite.jpg#xywh=0,0,160,90\n\n" +
                "00:00:20.500 --> 00:00:40.000\nsprite.jpg#xywh=160,0,160,90\n").toByteArray()))
        val source = SourceConfig("${server.base}/movie.mp4", SourceType.Progressive)
            .apply { thumbnailTrack = ThumbnailTrack("${server.base}/thumbs/track.vtt") }
        val content = OfflineContent(source, root.path, "thumbs")
        val manager = createManager(content)
        val offered = awaitOptions(manager)
        offered.thumbnailOption!!.action = OfflineOptionEntryAction.Download
        // Only the thumbnail track was chosen, so exactly one request is expected to be queued.
        val request = queuedRequests(manager, content, offered, 1).single()
        val progress = mutableListOf<Float>()
        CachingDownloaderFactory(content, CacheRegistry.getCache(content.getDataFile()), HttpSourceFactory("test", null), Runnable::run)
            .createDownloader(request).download { _, _, percent -> progress += percent }
        assertEquals(100f, progress.last())
        val index = OfflineDownloadController.getDownloadManager(content, context, "test").downloadIndex as WritableDownloadIndex
        // Stored as finished with 10 bytes, the sprite's size.
        index.putDownload(storeFinishedDownload(content, 10, request))

        // The stored track gives the sprite's tiles at their own times.
        val (player) = testPlayer()
        player.load(manager.offlineSourceConfig!!)
        idleUntil { player.getThumbnail(20.6) != null }
        // 20.6 falls in the second cue, so the tile starts at 20.5 and sits at x 160.
        assertEquals(listOf(20.5, 160), player.getThumbnail(20.6)!!.let { listOf(it.start, it.x) })

        val stored = awaitOptions(manager)
        stored.thumbnailOption!!.action = OfflineOptionEntryAction.Delete
        manager.process(stored)
        runStartedDownloadService()
        // Deleting the thumbnail option removes its entry from the index once the service has run.
        waitFor { index.getDownload(request.id) == null }
        server.stop()
    }

    @Test
    fun anHlsSourceOffersItsVariantsAsksItsLicenceOfTheDevicesDrmAndPlaysTheChosenTracksOffline() {
        // Each pair is a bandwidth and a resolution, used for both the variant folders and the
        // master playlist.
        val variants = listOf(800_000 to "640x360", 2_500_000 to "1280x720")
        // This key line is placed before every segment in the two variant playlists. The audio and
        // subtitle playlists get no key line.
        val key = "#EXT-X-KEY:METHOD=SAMPLE-AES,KEYFORMAT=\"urn:uuid:edef8ba9-79d6-4ace-a3c8-27dcd51d21ed\"," +
            "URI=\"data:text/plain;base64,AAAAAA==\"\n"
        // Each media playlist and its two segments in a folder of their own.
        val playlists = variants.associate { (rate, _) ->
            "v$rate" to String(mediaPlaylist()).replace("#EXTINF", key + "#EXTINF").toByteArray()
        } + ("a" to mediaPlaylist()) + ("s" to mediaPlaylist())
        // Each folder holds an index and two 10-byte segments. The master playlist links the audio
        // group, the subtitle group and one stream entry for each variant.
        val server = MediaServer(playlists.flatMap { (folder, playlist) ->
            listOf("/hls/$folder/index.m3u8" to playlist, "/hls/$folder/seg0.ts" to ByteArray(10), "/hls/$folder/seg1.ts" to ByteArray(10))
        }.toMap() + ("/hls/index.m3u8" to ("#EXTM3U\n" +
            "#EXT-X-MEDIA:TYPE=AUDIO,GROUP-ID=\"aud\",NAME=\"Main\",LANGUAGE=\"en\",DEFAULT=YES,URI=\"a/index.m3u8\"\n" +
            "#EXT-X-MEDIA:TYPE=SUBTITLES,GROUP-ID=\"subs\",NAME=\"English\",LANGUAGE=\"en\",URI=\"s/index.m3u8\"\n" +
            variants.joinToString("") { (rate, size) ->
                "#EXT-X-STREAM-INF:BANDWIDTH=$rate,RESOLUTION=$size,CODECS=\"avc1.640028,mp4a.40.2\",AUDIO=\"aud\"," +
                    "SUBTITLES=\"subs\"\nv$rate/index.m3u8\n"
        }).toByteArray()))
        val content = OfflineContent(SourceConfig("${server.base}/hls/index.m3u8", SourceType.Hls).apply {
            drmConfig = WidevineConfig("${server.base}/widevine")
        }, root.path, "hls")
        val manager = createManager(content)

        val offered = awaitOptions(manager)
        // Variants are offered in the order the master playlist lists them.
        assertEquals(listOf(800_000, 2_500_000), offered.videoOptions.map { it.bitrate })
        assertEquals(listOf("en", "en"), (offered.audioOptions + offered.textOptions).map { it.language })
        // Asking for the licence ends in a DrmGeneral error rather than a licence.
        manager.downloadLicense()
        waitFor { events.isNotEmpty() }
        assertEquals(listOf("error DrmGeneral"), events)

        // Picks the 2.5 Mbit/s variant and the audio but leaves the 800 kbit/s variant and the
        // subtitles alone, two requests in all.
        offered.videoOptions[1].action = OfflineOptionEntryAction.Download
        offered.audioOptions.single().action = OfflineOptionEntryAction.Download
        val cache = downloadChosenTracks(manager, content, offered)
        // The key set id of its offline licence, without which the offline source is not given.
        DrmKeyStore(content.getDrmFile()).write(byteArrayOf(7))
        server.stop()

        // The chosen renditions are in the cache and the unchosen ones are not. The server is
        // already stopped by this point.
        assertTrue(listOf("v2500000", "a").all { cache.getCachedFile("${server.base}/hls/$it/seg1.ts") != null })
        assertTrue(listOf("v800000", "s").all { cache.getCachedFile("${server.base}/hls/$it/seg0.ts") == null })
        val (player) = testPlayer()
        // Loaded and Error are recorded together so the assertion below can tell which of the two
        // arrived.
        val loaded = player.record(SourceEvent.Loaded::class, SourceEvent.Error::class)
        val drmData = player.record(SourceEvent.DrmDataParsed::class)
        player.load(manager.offlineSourceConfig!!)
        idleUntil { loaded.isNotEmpty() && drmData.isNotEmpty() }
        assertTrue(loaded.single() is SourceEvent.Loaded)
        // Two segments from the default media playlist give 8.0 seconds.
        assertEquals(8.0, player.duration, 0.0)
        // The chosen variant's Widevine key data, as the player reports it.
        assertArrayEquals(ByteArray(4), (drmData.single() as SourceEvent.DrmDataParsed).drmData.data)
    }

    @Test
    fun aDashDownloadStoresTheChosenRepresentationsSegmentsAndDeleteAllRemovesThem() {
        // Every representation has an init file and two segments, listed in this order.
        val paths = listOf("v360", "v720", "fr", "de").flatMap { id -> listOf("init.mp4", "seg1.m4s", "seg2.m4s").map { "$id/$it" } }
        // A 4000-tick segment at timescale 1000 lasts 4 seconds, so the 8-second presentation has
        // segments 1 and 2, matching seg1 and seg2.
        val server = MediaServer(paths.map { "/dash/$it" to ByteArray(10) }
            .toMap() + ("/dash/match.mpd" to ("<?xml version=\"1.0\"?><MPD xmlns=\"urn:mpeg:dash:schema:mpd:2011\" " +
            "type=\"static\" mediaPresentationDuration=\"PT8S\" minBufferTime=\"PT2S\"><Period>" +
            "<SegmentTemplate timescale=\"1000\" duration=\"4000\" startNumber=\"1\" " +
            "initialization=\"\$RepresentationID\$/init.mp4\" media=\"\$RepresentationID\$/seg\$Number\$.m4s\"/>" +
            "<AdaptationSet mimeType=\"video/mp4\" codecs=\"avc1.640028\">" +
            "<Representation id=\"v360\" bandwidth=\"800000\" width=\"640\" height=\"360\"/>" +
            "<Representation id=\"v720\" bandwidth=\"2500000\" width=\"1280\" height=\"720\"/></AdaptationSet>" +
            listOf("fr", "de").joinToString("") {
                "<AdaptationSet mimeType=\"audio/mp4\" codecs=\"mp4a.40.2\" lang=\"$it\">" +
                    "<Representation id=\"$it\" bandwidth=\"128000\"/></AdaptationSet>"
            } + "</Period></MPD>").toByteArray()))
        val content = OfflineContent(SourceConfig("${server.base}/dash/match.mpd", SourceType.Dash), root.path, "dash")
        val manager = createManager(content)
        val offered = awaitOptions(manager)
        // Picks the 720p video and the German audio, two requests in all.
        offered.videoOptions.single { it.bitrate == 2_500_000 }.action = OfflineOptionEntryAction.Download
        offered.audioOptions.single { it.language == "de" }.action = OfflineOptionEntryAction.Download
        val cache = downloadChosenTracks(manager, content, offered)

        // Only the files of the chosen representations are cached, init files included, in the
        // same order as paths.
        assertEquals(paths.filter { it.startsWith("v720/") || it.startsWith("de/") },
            paths.filter { cache.getCachedFile("${server.base}/dash/$it") != null })
        manager.deleteAll()
        runStartedDownloadService()
        // deleteAll leaves no files anywhere under the content's data folder.
        waitFor { content.getDataFile().walk().none { it.isFile } }
        server.stop()
    }

    /** Runs the download service with the command last sent to it. */
    private fun runStartedDownloadService() {
        // Takes the most recent intent sent to start a service, creates the service and delivers
        // that intent with flags 0 and start ID 1.
        Robolectric.buildService(BitmovinDownloadService::class.java, shadowOf(context).nextStartedService).create()
            .startCommand(0, 1)
    }

    /**
     * Processes the [options] chosen for [content]. The licence server refuses, so their [count] requests wait in the
     * download index; gives them.
     */
    private fun queuedRequests(manager: OfflineContentManager, content: OfflineContent, options: OfflineContentOptions,
        count: Int): List<DownloadRequest> {
        manager.process(options)
        runStartedDownloadService()
        val index = OfflineDownloadController.getDownloadManager(content, context, "test").downloadIndex
        val requests = mutableListOf<DownloadRequest>()
        // The list is cleared on every poll so each count is fresh, and use closes the cursor each
        // time.
        waitFor {
            requests.clear()
            index.getDownloads(Download.STATE_QUEUED).use { while (it.moveToNext()) requests += it.download.request }
            requests.size == count
        }
        return requests
    }

    /**
     * Processes the [options] chosen for [content]; their two requests, which wait behind the refused licence, are
     * run here as the download manager runs them once the licence lets it, and stored as finished. Gives the
     * content's cache.
     */
    private fun downloadChosenTracks(manager: OfflineContentManager, content: OfflineContent, options: OfflineContentOptions): SimpleCache {
        // Expects exactly two queued requests, which matches the two tracks each caller picks.
        val requests = queuedRequests(manager, content, options, 2)
        val cache = CacheRegistry.getCache(content.getDataFile())
        val downloaders = CachingDownloaderFactory(content, cache, HttpSourceFactory("test", null), Runnable::run)
        // Each request is downloaded on this thread and then recorded as finished with a length of
        // 0.
        requests.forEach { downloaders.createDownloader(it).download(null); storeFinishedDownload(content, 0, it) }
        return cache
    }

    /**
     * A completed download of [request] (by default one of [content]'s MP4) of [bytes], with the track state the
     * download service stores for it.
     */
    private fun storeFinishedDownload(
        content: OfflineContent,
        bytes: Long,
        request: DownloadRequest = DownloadRequest.Builder("${content.contentID}-0:0:0",
            android.net.Uri.parse(content.sourceConfig.url)).setMimeType(MimeType.VideoMimeType.Mp4.mimeType)
            .setData(ParcelUtil.marshall(content)).build(),
    ): Download {
        // The zeros are the start and update times, the stop and failure reasons, and the length
        // comes from bytes.
        return Download(request, Download.STATE_COMPLETED, 0, 0, bytes, 0, 0, DownloadProgress()).also {
            // TrackStateUpdater posts its write to the main looper. The real-time idle that
            // follows gives that write time to land before anything reads it.
            TrackStateUpdater(Handler(Looper.getMainLooper())).updateDownload(content, it)
            idleRealtime(100)
        }
    }

    /**
     * Points at the media server, which returns 100,000 zero bytes for /video.mp4.
     */
    private fun progressive() = SourceConfig("http://localhost:${media.address.port}/video.mp4", SourceType.Progressive)

    private fun createManager(content: OfflineContent): OfflineContentManager =
        DownloadServiceRegistry.createOfflineContentManager(content.sourceConfig, content.rootFolder, content.contentID, listener, context, null)

    private fun awaitOptions(manager: OfflineContentManager): OfflineContentOptions {
        // Cleared first so the wait below cannot be satisfied by options from an earlier call.
        // getOptions answers through the listener.
        options = null
        manager.getOptions()
        waitFor { options != null }
        return options!!
    }
}
