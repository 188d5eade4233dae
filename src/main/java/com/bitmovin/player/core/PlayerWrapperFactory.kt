package com.bitmovin.player.core

import android.content.Context
import com.bitmovin.player.api.PlayerConfig

internal object PlayerWrapperFactory {

    @JvmStatic
    fun create(context: Context, playerConfig: PlayerConfig): PlayerWrapper {
        // Ads are always required for players built here, since the wrapper also serves as the
        // video ad player.
        val player = PlayerFactory.createPlayer(context, playerConfig, isAdRequired = true)
        return PlayerWrapper(player)
    }
}
