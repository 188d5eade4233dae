/*
 * Builds the custom data sent with cast load requests and decides whether a remote client's media
 * queue can be used for loading. createEventForwardingJson wraps the keys of the cast API event
 * bindings in EventForwardingData and serializes it with Gson. loadWithQueue asks the
 * DependencyCreator for a queue provider built from the client's MediaQueue and reports success
 * only when the loader accepts it.
 */
package com.bitmovin.player.cast

import com.bitmovin.player.castapi.CastApiBindings
import com.bitmovin.player.casting.data.EventForwardingData
import com.bitmovin.player.json.JsonProvider
import com.bitmovin.player.di.singletons.DependencyCreator
import com.bitmovin.player.di.singletons.ScopeProvider
import com.google.android.gms.cast.framework.media.MediaQueue
import com.google.android.gms.cast.framework.media.RemoteMediaClient
import org.json.JSONObject

internal fun createEventForwardingJson(): JSONObject {
    // add event bindings as custom data
    val eventForwardingData = EventForwardingData(CastApiBindings.eventBindings.keys.toTypedArray())
    return eventForwardingToJson(eventForwardingData)
}

internal fun eventForwardingToJson(eventForwardingData: EventForwardingData): JSONObject {
    // Gson produces a JSON string, which is then parsed into an org.json JSONObject because
    // setCustomData on the load request takes that type.
    val data = JsonProvider.gson().toJson(eventForwardingData)
    return JSONObject(data)
}

internal suspend fun loadWithQueue(
    client: RemoteMediaClient,
    bitmovinMediaQueue: MediaQueueLoader,
    googleCastReceiverVersion: CastReceiverVersion,
    dependencyCreator: DependencyCreator,
    scopeProvider: ScopeProvider
): Boolean {
    // A missing mediaQueue or a null provider from createCastQueue both make the result false,
    // which sends CastMediaLoader to its single-request fallback.
    val queueProvider = client.mediaQueue?.createQueueSource(dependencyCreator, scopeProvider)
    return queueProvider != null && bitmovinMediaQueue.matchesSources(googleCastReceiverVersion, queueProvider)
}

private fun MediaQueue.createQueueSource(
    dependencyCreator: DependencyCreator,
    scopeProvider: ScopeProvider
): MediaQueueProvider? {
    return dependencyCreator.createCastQueue(this, scopeProvider)
}
