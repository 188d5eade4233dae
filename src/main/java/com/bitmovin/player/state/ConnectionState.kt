/*
 * Four connection phases, including the transitional Connecting and Disconnecting steps.
 */
package com.bitmovin.player.state

internal enum class ConnectionState {
    Disconnected,
    Disconnecting,
    Connecting,
    Connected
}
