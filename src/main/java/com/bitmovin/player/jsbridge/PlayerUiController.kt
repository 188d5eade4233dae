/*
 * Hosts the web player UI in a WebView laid over the PlayerView and keeps it in step with the
 * native player. Player and PlayerView events are routed through listener maps into dispatchEvent,
 * which queues them until the page reports ready and then sends each one as a fireEvent JavaScript
 * call on the WebView's handler thread. Changing the player moves the listeners, rebuilds the
 * JavaScript bridge and reloads the UI page with style URLs taken from the player config. dispose
 * tears this down and leaves the WebView null, so later JavaScript calls are dropped.
 */
package com.bitmovin.player.jsbridge

import android.graphics.Color
import android.os.Build
import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout
import com.bitmovin.player.PlayerView
import com.bitmovin.player.api.Player
import com.bitmovin.player.api.event.Event
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.di.singletons.AndroidVersion.sdkVersion
import com.bitmovin.player.di.singletons.dependencies
import com.bitmovin.player.di.singletons.DependencyCreator
import com.bitmovin.player.di.singletons.MessageChannel
import com.bitmovin.player.media.HandlerUtils
import com.bitmovin.player.json.JsonProvider
import com.bitmovin.player.ui.CustomMessageHandler
import com.google.android.gms.cast.framework.CastContext
import java.util.Collections
import kotlin.reflect.KClass

/**
 * Handles the communication between the native player and the web UI running in a WebView.
 *
 * Player and UI events are sent to the web UI as JavaScript calls, while the web UI calls back
 * into native code through a JavaScript interface.
 */
internal class PlayerUiController(
    private val playerView: PlayerView
) : UiCallbacks {
    private var player: Player? = null
    private var bridge: PlayerJsBridge? = null
    private var uiReady = false

    private val webViewFactory: DependencyCreator = dependencies

    /**
     * Created once per controller and added straight into the PlayerView, filling it; if the
     * factory returns null, every WebView-dependent method does nothing or reports 0.
     */
    private var webView: WebView? = webViewFactory.createWebView(playerView.context)?.apply {
        background = null
        setBackgroundColor(Color.TRANSPARENT)

        layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
        playerView.addView(this)

        // Enable JavaScript, DOM storage and file access for the web UI
        settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
            allowFileAccess = true
        }
    }

    /**
     * Stays empty until loadUi finds a valid URL in the style config; an invalid config value
     * leaves the previous value in place.
     */
    private var playerUiJs: String = ""
    private var playerUiCss: String = ""
    private var supplementalPlayerUiCss: String = ""

    /**
     * Heights reported by the web UI through setUiSizes and used by headSpace and bottomSpace;
     * they stay 0 until the first report.
     */
    private var uiHeadHeight = 0.0
    private var uiBottomHeight = 0.0

    /**
     * Keyed by event class so the same lambda instance is passed to both on and off when the
     * player changes or the controller is disposed.
     */
    private val playerEventListeners = HashMap<KClass<out Event>, (Event) -> Unit>()
    private val uiEventListeners = HashMap<KClass<out Event>, (Event) -> Unit>()
    /**
     * Holds events produced before uiReady, or while older events are still waiting, so the UI
     * receives them in the order they occurred.
     */
    private val eventCue = Collections.synchronizedList(mutableListOf<Event>())

    private fun flushEventCue() {
        if (!uiReady) {
            return
        }
        // Events are drained oldest first while holding the lock on `eventCue`, so events from
        // other threads are either queued before the drain or sent directly after it.
        synchronized(eventCue) {
            // Removing from the front sends the earliest queued event first.
            while (eventCue.size > 0) {
                eventCue.removeAt(0).also { event ->
                    emitEventToGui(event)
                }
            }
        }
    }

    private fun throwUnsupportedUi() {
        throw IllegalStateException(
            "Unsupported Bitmovin Player UI used. Please use any Bitmovin Player UI 3.x."
        )
    }

    /**
     * The listener maps must be filled before attaching, and setPlayer runs last because it
     * attaches the player listeners and loads the page; if the view has no player yet, setPlayer
     * returns early because the field is already null, so no page is loaded.
     */
    init {
        registerDefaultListeners()
        attachUiListeners()
        setPlayer(playerView.player)
    }

    private fun createBridge(): PlayerJsBridge? {
        // Returns null when there is no player, which loadUi passes on so the bridge interface is
        // removed.
        return player?.let {
            PlayerJsBridge(it, playerView, this, it, MessageChannel())
        }
    }

    /**
     * For a WebView with top 0 and height 600 and a reported bottom height of 80, the result is
     * 520; without a WebView it is 0.0.
     */
    val bottomSpace: Double
        get() = webView?.let {
            // top + height is the bottom edge of the WebView
            var boottom = (it.top + it.height).toDouble()
            // subtract the bottom height reported by the UI
            boottom -= uiBottomHeight
            boottom
        } ?: 0.0

    /**
     * A top of 10 plus a reported head height of 40 gives 50.
     */
    val headSpace: Double
        get() = webView?.let { it.top + uiHeadHeight } ?: 0.0

    val isWebViewVisible: Boolean
        get() = webView?.let { it.visibility == View.VISIBLE } ?: false

    fun requestUiSizes() {
        executeJs("requestUiSizes();")
    }

    private fun detachPlayerListeners() {
        playerEventListeners.forEach { (key, value) ->
            player?.off(key, value)
        }
    }

    private fun attachPlayerListeners() {
        playerEventListeners.forEach { (key, value) ->
            player?.on(key, value)
        }
    }

    private fun detachUiListeners() {
        uiEventListeners.forEach { (key, value) ->
            playerView.off(key, value)
        }
    }

    private fun attachUiListeners() {
        uiEventListeners.forEach { (key, value) ->
            playerView.on(key, value)
        }
    }

    /**
     * The exception is thrown from a posted runnable, so it surfaces on the view's thread rather
     * than inside the JavaScript interface call.
     */
    override fun onUnsupportedUiVersionDetected() {
        playerView.post {
            throwUnsupportedUi()
        }
    }

    override fun setUiSizes(head: Double, bottom: Double) {
        uiHeadHeight = head
        uiBottomHeight = bottom
    }

    /**
     * The flag is set before flushing so the drained events go straight out; afterwards the page
     * is asked to report its sizes.
     */
    override fun uiReady() {
        uiReady = true
        flushEventCue()
        requestUiSizes()
    }

    private fun dispatchEvent(event: Event) {
        synchronized(eventCue) {
            // Queueing whenever the list is non-empty keeps a new event from overtaking older ones
            // that have not been flushed yet.
            if (!uiReady || eventCue.size > 0) {
                eventCue.add(event)
            } else {
                emitEventToGui(event)
            }
        }
    }

    private fun executeJs(jsCall: String) {
        // Without a handler, as with no WebView, the call is dropped; the runnable reads the
        // webView field only when it runs, so a dispose in between makes it do nothing.
        webView.let {
            it?.handler?.let { handler ->
                HandlerUtils.postOrRun(handler) {
                    sendJsToWebView(webView, jsCall)
                }
            }
        }
    }

    private fun setJavascriptInterface(webView: WebView, jsInterface: Any?, name: String) {
        webView.removeJavascriptInterface(name)

        // The nullable type check also passes for null, so passing null under INTERFACE_NAME
        // disposes the old bridge and clears it; other names leave the bridge untouched.
        if (jsInterface is PlayerJsBridge?) {
            if (name == INTERFACE_NAME) {
                bridge?.dispose()
                bridge = jsInterface
            }
        }

        jsInterface?.let {
            webView.addJavascriptInterface(it, name)
        }
    }

    fun setPlayer(player: Player?) {
        // Passing the same player instance again reattaches and reloads nothing.
        if (this.player == player) {
            return
        }

        // Listeners are removed before the field changes so that off reaches the player they were
        // registered on.
        detachPlayerListeners()
        this.player = player

        if (player != null) {
            attachPlayerListeners()
            // A player that is already casting emitted its CastStarted earlier, so one is
            // synthesized with the current session's device name or the default name.
            if (player.isCasting) {
                var deviceName = CastContext.getSharedInstance(playerView.context)
                    .sessionManager.currentCastSession?.castDevice?.friendlyName ?: DEFAULT_DEVICE_NAME
                dispatchEvent(PlayerEvent.CastStarted(deviceName))
            }
        }
        // Called even when the new player is null, which still reloads the page but with no
        // bridge.
        loadUi()
    }

    private fun registerListeners(listenerMap: MutableMap<KClass<out Event>, (Event) -> Unit>, events: List<KClass<out Event>>) {
        events.forEach { kClass ->
            listenerMap[kClass] = {
                dispatchEvent(it)
            }
        }
    }

    private fun registerDefaultListeners() {
        playerEventListeners.clear()

        // register all default event bindings
        registerListeners(playerEventListeners, getEventClasses())

        // Override the default listeners for events that need extra handling
        playerEventListeners[PlayerEvent.CastStarted::class] = {
            var castStarted = it as PlayerEvent.CastStarted
            // Fall back to a default name when the device name is missing
            if (castStarted.deviceName == null) {
                // A replacement event is built so the default name can be set, and the original
                // timestamp is copied onto it.
                castStarted = PlayerEvent.CastStarted(DEFAULT_DEVICE_NAME).apply {
                    timestamp = it.timestamp
                }
            }
            dispatchEvent(castStarted)
            dispatchEvent(PlayerEvent.Ready())
        }
        playerEventListeners[PlayerEvent.CastStopped::class] = {
            dispatchEvent(it)
            dispatchEvent(PlayerEvent.Ready())
        }
        playerEventListeners[PlayerEvent.CastWaitingForDevice::class] = {
            var castWaitForDevice = it as PlayerEvent.CastWaitingForDevice
            // Fall back to a default name when the device name is missing
            if (castWaitForDevice.castPayload.deviceName == null) {
                castWaitForDevice = castWaitForDevice.copy(
                    castPayload = it.castPayload.copy(deviceName = DEFAULT_DEVICE_NAME)
                ).apply {
                    timestamp = it.timestamp
                }
            }
            dispatchEvent(castWaitForDevice)
        }
        // INVISIBLE hides the UI during ads while keeping its layout, unlike setWebViewVisible,
        // which uses GONE.
        playerEventListeners[PlayerEvent.AdBreakStarted::class] = {
            webView?.visibility = View.INVISIBLE
            dispatchEvent(it)
        }
        playerEventListeners[PlayerEvent.AdBreakFinished::class] = {
            webView?.visibility = View.VISIBLE
            dispatchEvent(it)
        }

        uiEventListeners.clear()
        // Fullscreen events come from the PlayerView, not the player, so they live in a separate
        // map that is attached only once, in init.
        registerListeners(uiEventListeners, getFullscreenEventClasses())
    }

    private fun emitEventToGui(event: Event) {
        val name = "'${getEventName(event)}', "
        // The event is serialized with Gson and passed through encodeUrlComponent before being
        // placed in single quotes, producing fireEvent('name', 'data'); with the name from
        // getEventName.
        val data = "'${HandlerUtils.encodeUrlComponent(JsonProvider.gson().toJson(event))}');"
        "fireEvent($name$data".let {
            executeJs(it)
            getLogger().debug("emitEventToGui. calling: $it with: ${JsonProvider.gson().toJson(event)}")
        }
    }

    fun dispose() {
        detachPlayerListeners()
        detachUiListeners()
        // Clearing the flag makes later dispatchEvent calls queue their events instead of emitting
        // them.
        uiReady = false

        webView?.let {
            playerView.removeView(it)
            it.destroy()
            // Nulling the field makes executeJs, loadUi and the visibility and space getters fall
            // back to doing nothing or to defaults.
            webView = null
        }
        bridge?.dispose()
        bridge = null

        playerUiJs = ""
        playerUiCss = ""
        supplementalPlayerUiCss = ""
    }

    fun setWebViewVisible(isVisible: Boolean) {
        webView?.let { web ->
            HandlerUtils.postOrRun(web.handler) {
                web.visibility = if (isVisible) View.VISIBLE else View.GONE
            }
        }
    }

    fun setCustomMessageHandler(customMessageHandler: CustomMessageHandler?) {
        webView?.let { web ->
            setJavascriptInterface(web, customMessageHandler?.javascriptInterface, "BMPCustomMessageHandler")
            if (customMessageHandler?.javascriptInterface == null) {
                return
            }
            customMessageHandler?.setWebView(web)
        }
    }

    private fun loadUi() {
        player?.let {
            val playerConfig = it.config

            // Use custom values for `playerUiCss` and `playerUiJs` if the style configuration object contains valid ones
            val configParams = playerConfig.styleConfig

            // Each of the three style values replaces the stored one only if it passes isValidUrl.
            configParams.playerUiCss?.let { uiCss ->
                if (uiCss.isValidUrl()) {
                    playerUiCss = uiCss
                }
            }

            configParams.supplementalPlayerUiCss?.let { supplementalUiCss ->
                if (supplementalUiCss.isValidUrl()) {
                    supplementalPlayerUiCss = supplementalUiCss
                }
            }

            configParams.playerUiJs?.let { uiJs ->
                if (uiJs.isValidUrl()) {
                    playerUiJs = uiJs
                }
            }
        }

        webView?.let { web ->
            // Up to API level 17 the WebView is rendered with a software layer
            val sdkVersionThresholdForContinuousPositionUpdates = 17
            // Each URL is encoded on its own before being joined as a query parameter of the local
            // asset page.
            val query =
                "uicss=${HandlerUtils.encodeUrlComponent(playerUiCss)}&" +
                    "uijs=${HandlerUtils.encodeUrlComponent(playerUiJs)}&" +
                    "supplementaluicss=${HandlerUtils.encodeUrlComponent(supplementalPlayerUiCss)}"

            if (sdkVersion <= sdkVersionThresholdForContinuousPositionUpdates) {
                web.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
            }

            // The new bridge is installed before the page loads so the page can reach it under the
            // interface name.
            setJavascriptInterface(web, createBridge(), INTERFACE_NAME)
            HandlerUtils.postOrRun(web.handler) {
                web.loadUrl("file:///android_asset/player-ui.html?$query")
            }
        }
    }

    // Runs the JavaScript call 'jsCall' in the WebView that hosts the web UI.
    private fun sendJsToWebView(web: WebView?, jsCall: String) {
        web?.apply {
            // evaluateJavascript exists only from KitKat (API 19) on; older versions run the call
            // by loading a javascript: URL.
            if (sdkVersion >= Build.VERSION_CODES.KITKAT) {
                evaluateJavascript(jsCall, null)
            } else {
                loadUrl("javascript:$jsCall")
            }
        } ?: getLogger().debug(
            "sendJsToWebView. webView is null, so the js can not be send"
        )
    }

    companion object {
        private const val INTERFACE_NAME = "Android" // name for the native interface so that within JavaScript it's available under window.Android

        private const val DEFAULT_DEVICE_NAME = "remote device"
    }
}
