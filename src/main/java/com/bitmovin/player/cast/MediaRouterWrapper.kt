/*
 * Declares the MediaRouter operations the cast code uses: reading the selected route and adding or
 * removing route callbacks.
 */
package com.bitmovin.player.cast

import androidx.mediarouter.media.MediaRouteSelector
import androidx.mediarouter.media.MediaRouter

interface MediaRouterWrapper {
    fun getSelectedRoute(): MediaRouter.RouteInfo
    fun addCallback(selector: MediaRouteSelector, callback: MediaRouter.Callback)
    fun removeCallback(callback: MediaRouter.Callback)
}
