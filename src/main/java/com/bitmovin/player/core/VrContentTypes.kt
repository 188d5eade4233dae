/*
 * Reports whether a playlist transition moves between sources whose VR configs declare different
 * VR content types.
 */
package com.bitmovin.player.core

import com.bitmovin.player.api.event.PlayerEvent

internal object VrContentTypes {

    @JvmStatic
    fun isVrContentTypeChanged(sourceEvent: PlayerEvent.PlaylistTransition): Boolean {
        return sourceEvent.hasVrContentTypeChanged()
    }

    private fun PlayerEvent.PlaylistTransition.hasVrContentTypeChanged(): Boolean {
        return from.config.vrConfig.vrContentType != to.config.vrConfig.vrContentType
    }
}
