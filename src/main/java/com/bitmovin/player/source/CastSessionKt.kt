/*
 * Provides an extension that, for a connected Cast session, records the remote connection in the
 * store and then emits CastStarted with the device's friendly name, or null when the session has
 * no device. A session that is not connected produces neither a dispatch nor an event.
 */
package com.bitmovin.player.source

import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.cast.CastListener
import com.bitmovin.player.events.PlayerEventEmitter
import com.bitmovin.player.state.ConnectionState
import com.bitmovin.player.store.SettingsAction.SetRemoteConnection
import com.bitmovin.player.store.StateStore
import com.google.android.gms.cast.framework.CastSession

/**
 * If this session is connected, stores the connected state and emits [PlayerEvent.CastStarted].
 */
internal fun CastSession.notifyCastStarted(
    eventEmitter: PlayerEventEmitter,
    castMessagingService: CastListener,
    store: StateStore,
) {
    if (!isConnected) return

    store.dispatch(SetRemoteConnection(ConnectionState.Connected))
    eventEmitter.emit(PlayerEvent.CastStarted(castDevice?.friendlyName))
}
