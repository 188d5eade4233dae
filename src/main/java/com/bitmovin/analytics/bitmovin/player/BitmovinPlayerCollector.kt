/*
 * Turns the events of an attached player into analytics samples and posts each to the backend.
 * attachPlayer registers one listener per reported event. Each listener builds an EventData from
 * the config and the player, lets the manifest-url manipulator complete it, and hands it to send.
 * send serialises the sample at once and posts it on one background thread. The listeners list
 * records what was registered, so detachPlayer can remove exactly those actions.
 */
package com.bitmovin.analytics.bitmovin.player

import android.content.Context
import com.bitmovin.analytics.BitmovinAnalyticsConfig
import com.bitmovin.analytics.R
import com.bitmovin.analytics.adapters.PlayerAdapter
import com.bitmovin.analytics.data.EventData
import com.bitmovin.analytics.data.manipulators.ManifestUrlEventDataManipulator
import com.bitmovin.player.api.Player
import com.bitmovin.player.api.event.Event
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.api.event.SourceEvent
import com.google.gson.Gson
import java.net.HttpURLConnection
import java.net.URL
import java.util.UUID
import java.util.concurrent.Executors
import kotlin.reflect.KClass

/**
 * Reports the viewing of the player it is attached to: every state the player reports (source
 * loaded, playing, paused, ads, finished, errors) becomes a sample posted as JSON to the analytics
 * backend (string resource `bitmovin_analytics_url`). One collector is one viewing session
 * (impression), whichever player it is moved to.
 */
class BitmovinPlayerCollector(private val config: BitmovinAnalyticsConfig, context: Context) {
    private val backendUrl = context.getString(R.string.bitmovin_analytics_url)
    /**
     * Made once per collector and put in every sample, so moving the collector to another player
     * keeps the same impression.
     */
    private val impressionId = UUID.randomUUID().toString()
    /**
     * One thread runs the posts in submission order, so samples leave one at a time in the order
     * they were taken.
     */
    private val sender = Executors.newSingleThreadExecutor()
    private val gson = Gson()
    private var adapter: PlayerAdapter? = null
    /**
     * Each event class with the very function object given to player.on, which detachPlayer hands
     * back to off.
     */
    private val listeners = mutableListOf<Pair<KClass<out Event>, (Event) -> Unit>>()

    /**
     * Starts reporting the player's events; a player attached before is detached first.
     */
    fun attachPlayer(player: Player) {
        // Without this, attaching again would leave the earlier listeners registered, and each
        // event would be reported once more.
        detachPlayer()
        val playerAdapter = PlayerAdapter(player)
        adapter = playerAdapter
        // One manipulator per attachment, built on this player's adapter, serves all listeners.
        val manipulator = ManifestUrlEventDataManipulator(playerAdapter, config)
        listen(player, SourceEvent.Loaded::class, "sourceloaded", manipulator)
        listen(player, PlayerEvent.Playing::class, "playing", manipulator)
        listen(player, PlayerEvent.Paused::class, "paused", manipulator)
        listen(player, PlayerEvent.AdStarted::class, "ad", manipulator)
        listen(player, PlayerEvent.AdFinished::class, "adfinished", manipulator)
        listen(player, PlayerEvent.PlaybackFinished::class, "finished", manipulator)
        // Player errors and source errors are both reported with the state error.
        listen(player, PlayerEvent.Error::class, "error", manipulator)
        listen(player, SourceEvent.Error::class, "error", manipulator)
    }

    /**
     * Stops reporting; the samples already taken are still sent.
     */
    fun detachPlayer() {
        val player = adapter?.player ?: return
        listeners.forEach { (eventClass, action) -> player.off(eventClass as KClass<Event>, action) }
        listeners.clear()
        adapter = null
    }

    private fun listen(
        player: Player,
        eventClass: KClass<out Event>,
        state: String,
        manipulator: ManifestUrlEventDataManipulator,
    ) {
        // The manipulator completes the sample before send serialises it.
        val action: (Event) -> Unit = {
            val data = createEventData(player, state)
            manipulator.manipulate(data)
            send(data)
        }
        @Suppress("UNCHECKED_CAST")
        player.on(eventClass as KClass<Event>, action)
        listeners += eventClass to action
    }

    /**
     * Reads the config anew for every sample. Time and duration are the player's values at the
     * moment of the event.
     */
    private fun createEventData(player: Player, state: String) =
        EventData(impressionId, config.key, config.playerKey, state, player.currentTime, player.duration).apply {
            userId = config.customUserId
            videoId = config.videoId
            videoTitle = config.title
            isLive = config.isLive
            customData1 = config.customData1
            customData2 = config.customData2
            customData3 = config.customData3
            customData4 = config.customData4
            customData5 = config.customData5
            customData6 = config.customData6
            customData7 = config.customData7
        }

    private fun send(data: EventData) {
        // Serialised on the calling thread before the hand-off, so nothing done to data afterwards
        // reaches the backend.
        val body = gson.toJson(data).toByteArray()
        sender.execute {
            // A sample the backend does not take is dropped: the viewing goes on either way.
            runCatching {
                val connection = URL(backendUrl).openConnection() as HttpURLConnection
                connection.requestMethod = "POST"
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", "application/json")
                connection.outputStream.use { it.write(body) }
                // Reading the response code waits for the backend's reply, so the request has
                // completed before disconnect.
                connection.responseCode
                connection.disconnect()
            }
        }
    }
}
