package com.bitmovin.player.cast

import com.bitmovin.player.api.casting.RemoteControlApi

/**
 * Remote control that can also report whether a receiver session is still connecting.
 */
interface CastRemoteControl : RemoteControlApi {
    fun isConnecting(): Boolean
}
