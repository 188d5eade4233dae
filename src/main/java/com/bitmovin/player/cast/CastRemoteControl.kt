package com.bitmovin.player.cast

import com.bitmovin.player.api.casting.RemoteControlApi

/**
 * Remote control that can also report whether a receiver session is connected.
 */
interface CastRemoteControl : RemoteControlApi {
    fun isConnected(): Boolean
}
