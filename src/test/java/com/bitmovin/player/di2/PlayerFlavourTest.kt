/*
 * Checks the player flavours against a LicenseServer and a JDK server that answers every path with
 * 4096 zero bytes. loadedPlayer builds a component through the factory it is given, attaches it to
 * its player, records load, error, unload and destroy events, and loads one progressive source.
 * The licensed flavours send their key to the licence server, and when the licence is refused the
 * player reports an error, unloads the source and destroys itself. The advertising flavour makes
 * no licence request, and createPlayer with no key refuses to build a player at all.
 */
package com.bitmovin.player.di2

import com.bitmovin.player.api.PlayerConfig
import com.bitmovin.player.api.deficiency.PlayerErrorCode
import com.bitmovin.player.api.deficiency.exception.LicenseKeyMissingException
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.api.source.Source
import com.bitmovin.player.api.source.SourceConfig
import com.bitmovin.player.api.source.SourceType
import com.bitmovin.player.core.DefaultPlayer
import com.bitmovin.player.core.createPlayer
import com.bitmovin.player.idleRealtime
import com.bitmovin.player.source.LicenseKeyHolder
import com.bitmovin.player.waitFor
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import standin.LicenseServer
import java.net.InetSocketAddress

/**
 * The player flavours createPlayer picks, each built through its own factory behind the key check.
 * The Cast flavours (PlayerComponentImpl, PlayerComponent3) need a CastContext, which Google Play
 * services' Cast module provides on a device; there is none on the JVM, so they are not built here.
 */
@RunWith(RobolectricTestRunner::class)
class PlayerFlavourTest {
    private val context = RuntimeEnvironment.getApplication()
    private val licenseServer = LicenseServer()
    /**
     * Port 0 picks a free port. loadedPlayer builds its source URL from whatever port was given.
     */
    private val media = HttpServer.create(InetSocketAddress("localhost", 0), 0)

    @Before
    fun setUp() {
        licenseServer.start()
        val body = ByteArray(4096)
        // Every path gets the same 4096 zero bytes, including /video.mp4.
        media.createContext("/") { it.sendResponseHeaders(200, body.size.toLong()); it.responseBody.use { out -> out.write(body) } }
        media.start()
    }

    @After
    fun tearDown() {
        licenseServer.stop()
        media.stop(0)
    }

    @Test
    fun theLicensedFlavoursLoadThroughTheirRegistryAndARefusedLicenceDestroysThePlayer() {
        // Each flavour has its own key, so the request log shows which flavour sent which request.
        val flavours = mapOf<String, (PlayerConfig) -> PlayerCoreComponent>(
            "PlayerComponent4" to { PlayerComponent4.factory().create(context, it, LicenseKeyHolder("key-4")) },
            "PlayerComponent5" to { PlayerComponent5.factory().create(context, it, LicenseKeyHolder("key-5")) },
        )
        for ((name, factory) in flavours) {
            val (player, events) = loadedPlayer(factory)
            // The flavour name's last character, 4 or 5, picks the key the request must contain.
            val key = name.last()

            waitFor { "destroy" in events }
            // A matching request has a path starting with /licensing and carries the flavour's key
            // as a JSON "key" field.
            assertTrue(name, licenseServer.requests.any { it.startsWith("/licensing") && "\"key\":\"key-$key\"" in it })
            assertEquals(name, listOf("load", "error LicenseAuthenticationFailed", "unloaded", "destroy"), events)
            // After the player is destroyed it no longer holds the source.
            assertNull(name, player.source)
        }
    }

    @Test
    fun theAdPlayerLoadsWithoutALicenceCheck() {
        val (player, events) = loadedPlayer { PlayerComponent2.factory().create(context, it, LicenseKeyHolder("advertising")) }

        // Waits one second of real time, as long as the configured licence delay, to leave room
        // for a check that should never happen.
        idleRealtime(1000)
        assertEquals(listOf("load"), events)
        assertEquals(emptyList<String>(), licenseServer.requests)
        assertTrue(player.source != null)
    }

    /**
     * The config carries no licence key, so building the player throws.
     */
    @Test(expected = LicenseKeyMissingException::class)
    fun aPlayerWithoutAKeyIsNotCreated() {
        createPlayer(context, PlayerConfig())
    }

    /** A player of the flavour, its component attached as createPlayer does, with one source loaded. */
    private fun loadedPlayer(factory: (PlayerConfig) -> PlayerCoreComponent): Pair<DefaultPlayer, List<String>> {
        // The licence check waits this long, so the source is loaded before the refusal comes.
        val component = factory(PlayerConfig().apply { licensingConfig.delay = 1000 })
        // Attaches the component to its own player the way createPlayer does. The events below
        // depend on this step.
        val player = (component.player as DefaultPlayer).apply { setPlayerComponent(component) }
        val events = mutableListOf<String>()
        player.on(SourceEvent.Load::class) { events += "load" }
        player.on(PlayerEvent.Error::class) { events += "error ${it.code}" }
        player.on(SourceEvent.Unloaded::class) { events += "unloaded" }
        player.on(PlayerEvent.Destroy::class) { events += "destroy" }
        val source = Source.create(SourceConfig("http://localhost:${media.address.port}/video.mp4", SourceType.Progressive))

        player.load(source)
        // Confirms the load went through before the licence check could finish, so each test
        // starts with the source in place.
        waitFor { "load" in events }
        assertSame(source, player.source)
        assertEquals(listOf(source), player.playlist.sources)
        return player to events
    }
}
