/*
 * Stacks the player's video surface, a black shutter and an ad frame, with the web UI added on top
 * by the ui controller, and keeps them wired to whichever player is set. The player setter is the
 * one place that moves the surface, ad frame, shutter and web UI between players. Fullscreen
 * requests arrive through UserInterfaceApi and go to the app's handler. The resulting fullscreen
 * events go out through this view's own emitter, which on and off subscribe to.
 */
package com.bitmovin.player

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Surface
import android.view.View
import android.widget.FrameLayout
import com.bitmovin.player.api.Player
import com.bitmovin.player.api.PlayerConfig
import com.bitmovin.player.api.event.Event
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.api.ui.FullscreenHandler
import com.bitmovin.player.api.ui.UserInterfaceApi
import com.bitmovin.player.core.createPlayer
import com.bitmovin.player.di.singletons.applyAttributes
import com.bitmovin.player.di.singletons.dependencies
import com.bitmovin.player.di.singletons.isInitializationEnabled
import com.bitmovin.player.events.DefaultEventEmitter
import com.bitmovin.player.jsbridge.PlayerUiController
import com.bitmovin.player.jsbridge.ShutterController
import com.bitmovin.player.ui.CustomMessageHandler
import kotlin.reflect.KClass

/**
 * Shows a [player]: its video surface, a shutter until the video shows, the ad views and the web
 * UI on top. The web UI's fullscreen requests go to the app's [FullscreenHandler]; the view emits
 * the fullscreen events the web UI listens to.
 *
 * Inflated from XML with `initialize_player` (the default), the view creates its own player from
 * the view's attributes.
 */
class PlayerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
) : FrameLayout(context, attrs, defStyle), UserInterfaceApi {
    private val dependencyCreator = dependencies
    private val eventEmitter = DefaultEventEmitter(dependencyCreator.createMainHandler())
    private var fullscreenHandler: FullscreenHandler? = null

    private val videoView = dependencyCreator.createPlayerBridge(context, null).apply {
        // Reads player when a surface arrives, so the surface goes to the player current at that
        // moment. With no player set, it is not passed on.
        setBitmovinSurfaceListener { surface -> player?.setSurface(surface) }
    }
    private val shutterView = View(context).apply { setBackgroundColor(Color.BLACK) }
    private val adViewGroup = FrameLayout(context)
    private val shutterController: ShutterController
    private val uiController: PlayerUiController

    /**
     * The player shown. Setting another one moves the surface, the ad views and the web UI to it;
     * null leaves the view empty.
     */
    var player: Player? = null
        set(value) {
            // Without this, setting the same player again would clear its surface and ad frame
            // only to hand them back.
            if (field == value) return
            // The cast picks the Surface overload, since a bare null would match both setSurface
            // overloads.
            field?.setSurface(null as Surface?)
            field?.setAdViewGroup(null)
            // Stored before the helpers are told, so any surface reported from here on reaches the
            // new player.
            field = value
            videoView.setPlayer(value)
            shutterController.setPlayer(value)
            value?.setAdViewGroup(adViewGroup)
            uiController.setPlayer(value)
        }

    /**
     * The player property's null initializer stores the field without running the setter. That
     * matters because the setter uses shutterController and uiController, which are only assigned
     * in this block.
     */
    init {
        // FrameLayout draws children in the order added, so the shutter covers the video and the
        // ad frame covers both.
        addView(videoView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(shutterView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(adViewGroup, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        shutterController = ShutterController(null, shutterView)
        // The controller adds the web view last, so the web UI lies above the video and the ads.
        uiController = dependencyCreator.createPlayerViewHelper(this)

        // Only a view inflated with attributes may create its own player. A view built in code has
        // none until player is set.
        if (attrs != null && isInitializationEnabled(context, attrs, defStyle)) {
            // Goes through the setter, so this player is wired to the surface, shutter, ads and
            // web UI like any other.
            player = createPlayer(context, PlayerConfig().also { applyAttributes(context, attrs, defStyle, it) })
        }
    }

    /**
     * The handler that enters and leaves fullscreen; null disables fullscreen in the web UI.
     */
    fun setFullscreenHandler(fullscreenHandler: FullscreenHandler?) {
        this.fullscreenHandler = fullscreenHandler
        // Emitted on every call, even when the handler passed is the one already set.
        eventEmitter.emit(if (fullscreenHandler != null) PlayerEvent.FullscreenEnabled() else PlayerEvent.FullscreenDisabled())
    }

    /**
     * Makes [customMessageHandler]'s object reachable from the web UI, which can then receive its
     * messages.
     */
    fun setCustomMessageHandler(customMessageHandler: CustomMessageHandler?) {
        uiController.setCustomMessageHandler(customMessageHandler)
    }

    override fun enterFullscreen() {
        // Without a handler, or when already fullscreen, nothing is requested and no event is
        // emitted.
        val handler = fullscreenHandler ?: return
        if (handler.isFullscreen) return
        handler.onFullscreenRequested()
        // Emitted as soon as the handler's request method returns.
        eventEmitter.emit(PlayerEvent.FullscreenEnter())
    }

    override fun exitFullscreen() {
        // Without a handler, or when not fullscreen, nothing is requested and no event is emitted.
        val handler = fullscreenHandler ?: return
        if (!handler.isFullscreen) return
        handler.onFullscreenExitRequested()
        eventEmitter.emit(PlayerEvent.FullscreenExit())
    }

    /**
     * Without a handler the view reports that it is not fullscreen.
     */
    override fun isFullscreen(): Boolean = fullscreenHandler?.isFullscreen ?: false

    /**
     * This view has no picture-in-picture handler, so picture-in-picture is never available and
     * the calls below change nothing.
     */
    override fun isPictureInPictureAvailable(): Boolean = false

    override fun isPictureInPicture(): Boolean = false

    override fun enterPictureInPicture() = Unit

    override fun exitPictureInPicture() = Unit

    /**
     * Listens to the events this view emits (fullscreen and picture-in-picture).
     */
    @Suppress("UNCHECKED_CAST")
    fun <E : Event> on(eventClass: KClass<out E>, action: (E) -> Unit) {
        // The cast only widens the type parameter for the emitter; being unchecked, it does
        // nothing at run time.
        eventEmitter.on(eventClass as KClass<E>, action)
    }

    @Suppress("UNCHECKED_CAST")
    fun <E : Event> off(eventClass: KClass<out E>, action: (E) -> Unit) {
        eventEmitter.off(eventClass as KClass<E>, action)
    }
}
