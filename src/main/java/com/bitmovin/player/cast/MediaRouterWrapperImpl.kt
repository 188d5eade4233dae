package com.bitmovin.player.cast

import androidx.mediarouter.media.MediaRouteSelector
import androidx.mediarouter.media.MediaRouter

/**
 * A basic wrapper implementation of [MediaRouterWrapper].
 *
 * @property mediaRouter the media router instance to make the calls to.
 */
internal class MediaRouterWrapperImpl(
    private val mediaRouter: MediaRouter,
) : MediaRouterWrapper {

    /**
     * @see [MediaRouter.getSelectedRoute]
     */
    override fun getSelectedRoute(): MediaRouter.RouteInfo {
        // Each call is forwarded unchanged, and no state is kept in this class.
        return mediaRouter.selectedRoute
    }

    /**
     * @see [MediaRouter.removeCallback]
     */
    override fun removeCallback(callback: MediaRouter.Callback) {
        // This must be the same callback instance that was passed to `addCallback`.
        mediaRouter.removeCallback(callback)
    }

    /**
     * @see [MediaRouter.addCallback]
     */
    override fun addCallback(selector: MediaRouteSelector, callback: MediaRouter.Callback) {
        mediaRouter.addCallback(selector, callback)
    }
}
