/*
 * Connects the active source, a viewing-direction controller and whichever VR renderer the holder
 * currently has. Construction binds the source, applies the active source's VR config and
 * registers a per-frame callback that advances the orientation by the renderer's delta. Playlist
 * transitions reapply the config. Renderer swaps move the config and the callback from the old
 * renderer to the new one. dispose undoes these registrations and sets a flag that stops any late
 * frame callback.
 */
package com.bitmovin.player.vr

import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.api.source.SourceConfig
import com.bitmovin.player.api.vr.VrApi
import com.bitmovin.player.api.vr.VrRenderer
import com.bitmovin.player.events.PlayerEventEmitter
import com.bitmovin.player.source.SourceProvider
import com.bitmovin.player.vr2.ViewingDirectionController
import javax.inject.Inject

/**
 * Component taking care of communication between player/viewing direction handler and VR renderer.
 *
 * @param orientationHandler A handler controlling a viewing direction.
 */
internal class VrController @Inject constructor(
    private val eventEmitter: PlayerEventEmitter,
    private val sourceProvider: SourceProvider,
    private val orientationHandler: ViewingDirectionController,
    private val vrApi: VrApi,
    private val vrRendererHolder: VrRendererHolder,
) : VrComponent {

    /**
     * Checks disposed so that a callback arriving after dispose does not update the orientation
     * handler.
     */
    private val rendererUpdateCallback: VrRenderer.UpdateCallback = VrRenderer.UpdateCallback { delta ->
        if (!disposed) {
            orientationHandler.update(delta)
        }
    }
    private var disposed: Boolean = false

    init {
        orientationHandler.setSource(sourceProvider)
        eventEmitter.on(PlayerEvent.PlaylistTransition::class, ::onPlaylistTransition)
        // Requires an active source at construction, whereas updateVrRenderer passes a null config
        // when no source is active.
        applySourceConfig(sourceProvider.requireActiveSource().config)

        vrRendererHolder.onRendererChanged = { oldRenderer, newRenderer ->
            updateVrRenderer(oldRenderer, newRenderer)
        }
        vrRendererHolder.renderer?.addUpdateCallback(rendererUpdateCallback)
    }

    override fun dispose() {
        vrRendererHolder.onRendererChanged = null
        vrRendererHolder.renderer?.removeUpdateCallback(rendererUpdateCallback)
        vrRendererHolder.renderer?.setSourceConfig(null)
        eventEmitter.off(::onPlaylistTransition)
        orientationHandler.setSource(null)
        disposed = true
    }

    private fun onPlaylistTransition(event: PlayerEvent.PlaylistTransition) {
        applySourceConfig(event.to.config)
    }

    private fun applySourceConfig(sourceConfig: SourceConfig) {
        vrRendererHolder.renderer?.setSourceConfig(sourceConfig)
        // Stereo mode follows each source's VR config, overwriting any value set earlier through
        // the API.
        vrApi.isStereo = sourceConfig.vrConfig.isStereo
    }

    private fun updateVrRenderer(oldRenderer: VrRenderer?, newRenderer: VrRenderer?) {
        oldRenderer?.setSourceConfig(null)
        oldRenderer?.removeUpdateCallback(rendererUpdateCallback)
        newRenderer?.setSourceConfig(sourceProvider.activeSource?.config)
        newRenderer?.addUpdateCallback(rendererUpdateCallback)
    }
}
