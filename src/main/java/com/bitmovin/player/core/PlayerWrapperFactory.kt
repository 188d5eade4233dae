/*
 * Builds a PlayerWrapper around a player created in ad-player mode from the given context and
 * config.
 */
package com.bitmovin.player.core

import android.content.Context
import com.bitmovin.player.api.PlayerConfig

internal object PlayerWrapperFactory {

    @JvmStatic
    fun create(context: Context, playerConfig: PlayerConfig): PlayerWrapper {
        val player = createPlayer(context, playerConfig, isAdPlayer = true)
        return PlayerWrapper(player)
    }
}
