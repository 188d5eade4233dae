/*
 * Turns Cast session lifecycle callbacks into player state: each callback updates the remote
 * connection state in the store and then emits a player event. A starting session moves the state
 * to Connecting and emits CastWaitingForDevice. An ending session moves it to Disconnecting, and
 * an ended one moves it to Disconnected with CastStopped. A started session is handed to
 * notifyCastStarted together with the emitter, the messaging service and the store.
 */
package com.bitmovin.player.cast

import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.api.event.data.CastPayload
import com.bitmovin.player.events.PlayerEventEmitter
import com.bitmovin.player.events.StatelessEvent
import com.bitmovin.player.source.notifyCastStarted
import com.bitmovin.player.state.ConnectionState
import com.bitmovin.player.store.PlayerStateStore2
import com.bitmovin.player.store.SettingsAction
import com.google.android.gms.cast.framework.CastSession
import javax.inject.Inject

internal class CastSessionListener @Inject constructor(
    private val store: PlayerStateStore2,
    private val eventEmitter: PlayerEventEmitter,
    private val castMessagingService: CastListener
) : CastSessionListener2() {
    override fun onSessionEnding(castSession: CastSession) {
        store.dispatch(SettingsAction.SetRemoteConnection(ConnectionState.Disconnecting))
        eventEmitter.emit(StatelessEvent.EmptyEvent)
    }

    override fun onSessionStarting(castSession: CastSession) {
        store.dispatch(SettingsAction.SetRemoteConnection(ConnectionState.Connecting))
        // The payload carries 0.0 and the device's friendly name, which is null when the session
        // reports no cast device.
        eventEmitter.emit(PlayerEvent.CastWaitingForDevice(CastPayload(0.0, castSession.castDevice?.friendlyName)))
    }

    override fun onSessionEnded(castSession: CastSession, error: Int) {
        store.dispatch(SettingsAction.SetRemoteConnection(ConnectionState.Disconnected))
        eventEmitter.emit(PlayerEvent.CastStopped())
    }

    override fun onSessionStarted(castSession: CastSession, sessionId: String) {
        castSession.notifyCastStarted(eventEmitter, castMessagingService, store)
    }
}
