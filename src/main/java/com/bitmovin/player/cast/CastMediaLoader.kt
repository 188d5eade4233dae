/*
 * Sends a list of sources to a connected cast session and forwards subtitle tracks when the
 * receiver reports a source as loaded. On construction it subscribes to SourceLoaded events, and
 * each event logs an addSubtitle event for every subtitle track of the matching source. loadMedia
 * runs in a coroutine scope that dispose() cancels. It first tries a queue-based load and
 * otherwise sends one MediaLoadRequestData. It keeps the pending result so the next call can
 * cancel it, and it resets the stored state at the start of each load and when a load completes.
 */
package com.bitmovin.player.cast

import com.bitmovin.player.api.casting.RemoteControlConfig
import com.bitmovin.player.api.media.subtitle.SubtitleTrack
import com.bitmovin.player.events.TrackEvent
import com.bitmovin.player.source.InternalSource
import com.bitmovin.player.source.SourceProvider
import com.bitmovin.player.di.singletons.DependencyCreator
import com.bitmovin.player.di.singletons.ScopeProvider
import com.bitmovin.player.di.singletons.secondsToLong
import com.google.android.gms.cast.MediaLoadRequestData
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.media.RemoteMediaClient
import com.google.android.gms.common.api.PendingResult
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import javax.inject.Inject

internal class CastMediaLoader @Inject constructor(
    private val castMessagingService: CastListener,
    private val dependencyCreator: DependencyCreator,
    private val scopeProvider: ScopeProvider,
    private val sourceProvider: SourceProvider
) {
    /**
     * Cancelling this scope in dispose stops any loadMedia coroutine that has not finished yet.
     */
    private val scope = scopeProvider.createScope("CastMediaLoader")

    private var loadedUrl: String? = null
    /**
     * Pending result of the latest single-request load, kept so the next loadMedia call can cancel
     * it before sending a new request.
     */
    private var loadResult: PendingResult<RemoteMediaClient.MediaChannelResult>? = null

    /**
     * Subscribes to SourceLoaded as soon as the instance is built, once; dispose() ends it.
     */
    init {
        subscribeToSourceLoaded()
    }

    /**
     * Cancels a load still running and ends the SourceLoaded subscription.
     */
    fun dispose() {
        scope.cancel()
        // Passes the same bound function reference as subscribeTo, and Kotlin treats bound
        // references to the same function and receiver as equal.
        castMessagingService.unsubscribe(::onSourceLoaded)
    }

    private fun subscribeToSourceLoaded() {
        castMessagingService.subscribeTo(TrackEvent.SourceLoaded::class, ::onSourceLoaded)
    }

    private fun onSourceLoaded(event: TrackEvent.SourceLoaded) {
        // Matches by configured URL against the event's newManifest, and the first match wins if
        // several sources share a URL. With no match, nothing is logged.
        val source = sourceProvider.sources.firstOrNull { it.config.url == event.newManifest }
        source?.apply {
            addSubtitleTracks(config.subtitleTracks)
        }
    }

    private fun addSubtitleTracks(subtitleTracks: List<SubtitleTrack>) {
        subtitleTracks.forEach {
            // One event per track, so an empty subtitle list sends nothing.
            castMessagingService.logEvent("addSubtitle", it)
        }
    }

    fun loadMedia(
        session: CastSession?,
        mediaSources: List<InternalSource>,
        remoteControlConfig: RemoteControlConfig,
        autoplay: Boolean,
        playbackSpeed: Double,
        startIndex: Int,
        startTime: Double?,
        forceLegacyMediaLoader: Boolean
    ) {
        val queueLoader = dependencyCreator.createSourceQueue(mediaSources, remoteControlConfig)
        // With no session or a disconnected one, nothing is sent, and any earlier pending load is
        // left as it is.
        if (session == null || !session.isConnected) {
            return
        }
        scope.launch {
            // Cancels the previous request first, so only the newest load can still complete and
            // clear the state.
            loadResult?.cancel()
            loadResult = null
            loadedUrl = null

            // Without a remote client, the coroutine ends here, after the previous state has
            // already been cleared.
            val remoteMediaClient = session.remoteMediaClient ?: return@launch

            // Fall back to a single load request when queue loading is skipped or does not succeed
            if (forceLegacyMediaLoader || !loadWithQueue(
                    remoteMediaClient,
                    queueLoader,
                    CastReceiverVersion.V3,
                    dependencyCreator,
                    scopeProvider
                )
            ) {
                // Send media to receiver application
                val mediaLoadRequestData = MediaLoadRequestData.Builder()
                    .setQueueData(queueLoader.buildQueueData(CastReceiverVersion.V3, startIndex))
                    .setPlaybackRate(playbackSpeed)
                    .setAutoplay(autoplay)
                    .setCustomData(createEventForwardingJson())
                    .apply { startTime ?.let { setCurrentTime(it.secondsToLong()) } }
                    .build()

                val remoteClientResult = remoteMediaClient.load(mediaLoadRequestData)
                remoteClientResult.setResultCallback {
                    // A cancelled result belongs to an older call that a newer loadMedia has
                    // replaced. Skipping it keeps that callback from clearing the newer request's
                    // loadResult.
                    if (!it.status.isCanceled) {
                        loadedUrl = null
                        loadResult = null
                    }
                }
                loadResult = remoteClientResult
            }
        }
    }
}
