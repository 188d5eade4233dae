/*
 * Declares a listener that is told when a remote media client, possibly null, becomes available,
 * and that can be reset.
 */
package com.bitmovin.player.cast

import com.google.android.gms.cast.framework.media.RemoteMediaClient

internal interface RemoteClientListener {
    /**
     * Called on [RemoteMediaClient] becoming available
     */
    fun onRemoteClientAvailable(remoteMediaClient: RemoteMediaClient?)

    fun reset()
}
