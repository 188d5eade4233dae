/*
 * Reads the current cast session from the session manager and exposes it, its remote media client
 * or that client's queue, with null when any of them is absent.
 */
package com.bitmovin.player.cast

import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.media.MediaQueue
import com.google.android.gms.cast.framework.media.RemoteMediaClient

internal fun CastContext.getConnectedCastSession(): CastSession? {
    val castSession = sessionManager.currentCastSession
    return when {
        castSession?.isConnected == true -> castSession
        else -> null
    }
}

internal fun CastContext.getRemoteMediaClient(): RemoteMediaClient? {
    // Unlike getConnectedCastSession, this returns the client without checking whether the session
    // is connected.
    return sessionManager.currentCastSession?.remoteMediaClient
}

internal fun CastContext.getMediaQueue(): MediaQueue? {
    return getRemoteMediaClient()?.mediaQueue
}
