/*
 * Sends one licensing impression request per playback when player events fire, and keeps failed
 * sends for retry. Event handlers call sendImpressionIfIdle, which uses an atomic flag to let one
 * send through; the flag is reset by PlaybackFinished or PlaylistTransition. sendImpression posts
 * JSON on a coroutine scope. A successful post emits an Impression event for fresh sends, then
 * resends every timestamp kept in SharedPreferences. A failed post adds a timestamp to that set.
 * dispose cancels the scope, removes the handlers and sets disposed, and each handler checks
 * disposed first.
 */
package com.bitmovin.player.storage

import android.content.SharedPreferences
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.api.event.data.ImpressionData
import com.bitmovin.player.state.isConnectingOrConnected
import com.bitmovin.player.events.PlayerEventEmitter
import com.bitmovin.player.json.JsonProvider
import com.bitmovin.player.playback.PlaybackState
import com.bitmovin.player.playback.isPlaybackActive
import com.bitmovin.player.source.ConfigService
import com.bitmovin.player.source.HttpClient
import com.bitmovin.player.source.HttpResult
import com.bitmovin.player.source.LicenseKeyHolder
import com.bitmovin.player.source.PayloadFormat
import com.bitmovin.player.store.PlayerStateStore2
import com.bitmovin.player.di.singletons.ScopeProvider
import com.bitmovin.player.di.singletons.TimeProvider
import java.net.URL
import java.util.concurrent.atomic.AtomicBoolean
import javax.inject.Inject
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

internal class ImpressionReporter @Inject constructor(
    scopeProvider: ScopeProvider,
    private val store: PlayerStateStore2,
    private val eventEmitter: PlayerEventEmitter,
    private val licenseKeyHolder: LicenseKeyHolder,
    private val configService: ConfigService,
    private val sharedPreferences: SharedPreferences,
    private val httpService: HttpClient,
    private val timeProvider: TimeProvider,
) : ImpressionTracker {
    /**
     * Runs the HTTP sends; it is cancelled in dispose, so pending requests stop.
     */
    private val scope = scopeProvider.createScope()
    /**
     * True from the first send of a playback until a reset; compareAndSet lets only one concurrent
     * caller through.
     */
    private val sendInProgress = AtomicBoolean()
    /**
     * Set last in dispose; the handlers and emitImpressionEvent return early once it is true.
     */
    private var disposed = false

    init {
        sendInProgress.set(false)

        // Handlers are registered by function reference, and dispose removes them with the same
        // references.
        eventEmitter.on(PlayerEvent.Playing::class, ::onPlaying)
        eventEmitter.on(PlayerEvent.CastStopped::class, ::onCastStopped)
        eventEmitter.on(PlayerEvent.AdStarted::class, ::onAdStarted)
        eventEmitter.on(PlayerEvent.PlaybackFinished::class, ::onPlaybackFinished)
        eventEmitter.on(PlayerEvent.PlaylistTransition::class, ::onPlaylistTransition)
    }

    override fun dispose() {
        scope.cancel()

        eventEmitter.off(PlayerEvent.Playing::class, ::onPlaying)
        eventEmitter.off(PlayerEvent.CastStopped::class, ::onCastStopped)
        eventEmitter.off(PlayerEvent.AdStarted::class, ::onAdStarted)
        eventEmitter.off(PlayerEvent.PlaybackFinished::class, ::onPlaybackFinished)
        eventEmitter.off(PlayerEvent.PlaylistTransition::class, ::onPlaylistTransition)

        disposed = true
    }

    /**
     * Sends an impression request unless one was already sent for the current playback.
     * The flag is reset when playback finishes or on a playlist transition.
     */
    private fun sendImpressionIfIdle() {
        // The flag stays set whether the request succeeds or fails.
        if (!sendInProgress.compareAndSet(false, true)) return

        sendImpression(null, false)
    }

    /**
     * Resends all impressions whose timestamps were stored after failed requests.
     */
    @Synchronized
    private fun flushStoredTimestamps() {
        val storedTimestamps = sharedPreferences.getStringSet("timestamps", HashSet())!!

        // The set is cleared before resending. Any resend that fails is saved again through
        // storeImpressionTimestamp, so its timestamp is re-added.
        sharedPreferences.edit().remove("timestamps").apply()

        for (timestamp in storedTimestamps) {
            // Each stored timestamp becomes its own request marked as stored, so when it succeeds
            // no Impression event is emitted.
            sendImpression(timestamp.toLong(), true)
        }
    }

    private fun storeImpressionTimestamp(impressionCallData: ImpressionCallData) {
        saveTimestamp(
            if (impressionCallData.timestamp != null && impressionCallData.timestamp > 0) {
                impressionCallData.timestamp
            } else {
                timeProvider.currentTime
            },
        )
    }

    @Synchronized
    private fun saveTimestamp(timestamp: Long) {
        val storedTimestamps = sharedPreferences.getStringSet("timestamps", HashSet())!!
        // plus builds a new set, so the set returned by getStringSet is not modified. Duplicates
        // collapse, so two failures with the same timestamp are kept once.
        val newSet = storedTimestamps.plus(timestamp.toString())

        // commit writes synchronously, unlike the apply used when clearing.
        sharedPreferences.edit().putStringSet("timestamps", newSet).commit()
    }

    private fun emitImpressionEvent(impressionCallData: ImpressionCallData) {
        if (disposed) return

        if (!impressionCallData.isStoredImpression) {
            val impressionEvent = ImpressionData(
                impressionCallData.version,
                impressionCallData.domain,
                impressionCallData.key,
                impressionCallData.platform,
            )
            eventEmitter.emit(PlayerEvent.Impression(impressionEvent))
        }

        // Every successful send, fresh or stored, triggers a flush, so a working connection drains
        // the stored set.
        flushStoredTimestamps()
    }

    /**
     * Submits a request to the licensing endpoint for impression.
     */
    private fun sendImpression(timestamp: Long?, isStoredImpression: Boolean) {
        // Config and key values are read here, before the coroutine starts.
        val impressionCallData = ImpressionCallData(
            version = configService.version(),
            domain = configService.domain(),
            key = licenseKeyHolder.key,
            timestamp = timestamp,
            platform = configService.platform,
            type = configService.platformTypeAndIntegrationLanguage,
            isStoredImpression = isStoredImpression,
        )

        scope.launch {
            // Serialization, URL building and the post all run inside runCatching, so any thrown
            // error becomes a logged failure result.
            val result = runCatching {
                val json = JsonProvider.gson().toJson(impressionCallData)

                httpService.post(
                    url = URL(configService.impressionUrl()),
                    contentType = PayloadFormat.Json,
                    body = json,
                )
            }.getOrElse {
                logger.debug("Could not send impression request. Cause: ", it)
                HttpResult.HttpResultFailure()
            }

            // Any other result type neither emits an event nor stores a timestamp.
            if (result is HttpResult.HttpResultSuccess) {
                emitImpressionEvent(impressionCallData)
            } else if (result is HttpResult.HttpResultFailure) {
                storeImpressionTimestamp(impressionCallData)
            }
        }
    }

    private fun onPlaying(event: PlayerEvent.Playing) {
        if (disposed) return
        // While a cast connection is connecting or connected, Playing does not send. onCastStopped
        // sends instead if playback is still playing or stalled.
        if (store.getVolumeStore().connectionState.value.isConnectingOrConnected()) return

        sendImpressionIfIdle()
    }

    private fun onCastStopped(event: PlayerEvent.CastStopped) {
        if (disposed) return
        if (store.state.playbackState.value in listOf(PlaybackState.Stalled, PlaybackState.Playing)) {
            sendImpressionIfIdle()
        }
    }

    private fun onAdStarted(event: PlayerEvent.AdStarted) {
        if (disposed) return

        sendImpressionIfIdle()
    }

    private fun onPlaybackFinished(event: PlayerEvent.PlaybackFinished) {
        if (disposed) return

        // Re-arms the gate, so the next Playing or AdStarted sends a new impression.
        sendInProgress.set(false)
    }

    private fun onPlaylistTransition(event: PlayerEvent.PlaylistTransition) {
        if (disposed) return

        // Reset first so the new item gets its own impression, which is sent at once only when
        // playback is active.
        sendInProgress.set(false)

        if (store.state.playbackState.value.isPlaybackActive()) {
            sendImpressionIfIdle()
        }
    }
}
