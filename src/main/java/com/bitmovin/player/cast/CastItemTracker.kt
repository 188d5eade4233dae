/*
 * Follows the remote media client's current queue item id and, when the id changes, loads the
 * matching source through the selector. If the id changes before the id-to-source registry is
 * ready, a pending flag is set. The load is then retried once the registry reports a change.
 */
package com.bitmovin.player.cast

import com.bitmovin.player.source.InternalSource
import com.google.android.gms.cast.framework.media.RemoteMediaClient
import javax.inject.Inject
import kotlin.properties.Delegates

/**
 * Tracks the current cast item and selects the matching source.
 */
internal class CastItemTracker @Inject constructor(
    private val castSourcesMapper: CastSourceRegistry,
    private val castSourcesManager: CastSourceSelector,
) : RemoteClientListener {
    /**
     * Runs on every assignment. A new id with a ready registry loads its source, and a null id is
     * looked up as -1. Otherwise the flag records whether the registry was what blocked the load.
     */
    private var currentItemId: Int? by Delegates.observable(null) { _, oldValue, newValue ->
        val isReady = castSourcesMapper.isReady()
        if (oldValue != newValue && isReady) {
            pendingMappingUpdate = false
            castSourcesManager.loadSource(
                castSourcesMapper.getSourceByCastItemId(newValue ?: -1),
            )
        } else {
            pendingMappingUpdate = !isReady
        }
    }
    private var currentIndex = -1
    private var pendingMappingUpdate = false

    val currentSource: InternalSource?
        get() = castSourcesMapper.getSourceByCastItemId(currentItemId ?: -1)

    init {
        castSourcesMapper.addOnSourcesChangedListener(::onMappingChanged)
    }

    fun onMappingChanged() {
        if (castSourcesMapper.isReady() && pendingMappingUpdate) {
            pendingMappingUpdate = false
            castSourcesManager.loadSource(currentSource)
        }
    }

    // RemoteClientListener
    override fun reset() {
        pendingMappingUpdate = false
        currentItemId = null
        currentIndex = -1
    }

    override fun onRemoteClientAvailable(remoteMediaClient: RemoteMediaClient?) {
        currentItemId = remoteMediaClient?.mediaStatus?.currentItemId
    }
}
