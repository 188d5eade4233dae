/*
 * Defines the actions dispatched to change player settings: lifecycle steps, remote connection
 * state, forward and backward buffer target levels, restart and startup thresholds, local and
 * remote volume, and whether the app is in the background.
 */
package com.bitmovin.player.store

import com.bitmovin.player.state.ConnectionState

internal sealed class SettingsAction : Action() {
    object Start : SettingsAction()

    object Pause : SettingsAction()

    object Stop : SettingsAction()

    object Release : SettingsAction()

    object Reset : SettingsAction()

    data class SetRemoteConnection(val remoteConnection: ConnectionState) : SettingsAction()

    data class SetForwardTargetBufferLevel(val level: Double) : SettingsAction()

    data class SetBackwardTargetBufferLevel(val level: Double) : SettingsAction()

    data class SetRestartThreshold(val threshold: Double) : SettingsAction()

    data class SetStartupThreshold(val threshold: Double) : SettingsAction()

    /**
     * Local and remote volume are held apart, and localOrRemoteVolume picks one of them by
     * connection state.
     */
    data class SetLocalVolume(val volume: Int) : SettingsAction()

    data class SetRemoteVolume(val volume: Int) : SettingsAction()

    data class SetAppInBackground(val isAppInBackground: Boolean) : SettingsAction()
}
