/*
 * Groups connection states into two overlapping sets: Connected belongs to both, and Disconnected
 * to neither.
 */
package com.bitmovin.player.state

internal fun ConnectionState.isConnectedOrDisconnecting(): Boolean {
    return this == ConnectionState.Connected || this == ConnectionState.Disconnecting
}

internal fun ConnectionState.isConnectingOrConnected(): Boolean {
    return this == ConnectionState.Connected || this == ConnectionState.Connecting
}
