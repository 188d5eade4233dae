/*
 * Gets the MediaRouter instance for the given context and wraps it in MediaRouterWrapperImpl.
 */
package com.bitmovin.player.cast

import android.content.Context
import androidx.mediarouter.media.MediaRouter

internal fun createMediaRouterWrapper(context: Context): MediaRouterWrapper {
    val mediaRouter = MediaRouter.getInstance(context)
    return MediaRouterWrapperImpl(mediaRouter)
}
