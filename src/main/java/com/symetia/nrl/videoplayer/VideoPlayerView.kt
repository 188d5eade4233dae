/*
 * Hosts a Bitmovin PlayerView that fills this layout, wraps a VideoPlayer and its Source, and
 * forwards their events to React through an emitter keyed by the view's React id.
 * ViewPlayerViewManager sets player, source, sessionKey and viewSession, then calls load and, for
 * fullscreen, seek. The setters attach the emitter as each object arrives. Fullscreen requests
 * from the player UI and removal from the window go to the ViewFullscreenHandler. A JavaScript
 * message channel links the player UI's next-video button to a play-next event in both directions.
 */
package com.symetia.nrl.videoplayer

import android.annotation.SuppressLint
import android.webkit.JavascriptInterface
import android.widget.LinearLayout
import com.bitmovin.player.PlayerView
import com.bitmovin.player.api.source.Source
import com.bitmovin.player.api.ui.FullscreenHandler
import com.bitmovin.player.ui.CustomMessageHandler
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.LifecycleEventListener
import com.facebook.react.uimanager.ThemedReactContext

@SuppressLint("ViewConstructor")
class VideoPlayerView(private val reactContext: ThemedReactContext, private val viewFullscreenHandler: ViewFullscreenHandler) : LinearLayout(reactContext), LifecycleEventListener, FullscreenHandler {
    private val playerView: PlayerView
    private val customMessageHandler: CustomMessageHandler
    /**
     * The emitter must exist before a non-null player or source is assigned, so setId has to run
     * before these setters; otherwise the lateinit read throws.
     */
    var player: VideoPlayer? = null
        set(value) {
            field = value
            if (value != null){
                value.attachEventListeners(eventEmitter)
                playerView.player = value.bmPlayer
            }
        }

    var source: Source? = null
    set(value) {
        field = value
        if (value != null) {
            value.attachEventListeners(eventEmitter)
        }
    }


    /**
     * Built in setId, so it is tied to the current React view tag and replaced whenever the id
     * changes.
     */
    private lateinit var eventEmitter: VideoPlayerEventEmitter
    /**
     * Set only by ViewPlayerViewManager.setConfig once a session is created or found. Reading it
     * earlier throws, which onDetachedFromWindow catches.
     */
    lateinit var sessionKey: String
    private var fullscreen: Boolean = false
    lateinit var viewSession: ViewSession

    override fun isFullscreen() : Boolean {
        return this.fullscreen
    }

    fun setFullscreen(isFullscreen: Boolean) {
        this.fullscreen = isFullscreen
    }


    fun load() {
        // Needs both a player and a source; with either missing, nothing loads.
        if (source != null && player != null) {
            player!!.load(source!!)
        }
    }

    fun play() {
        if (player != null) {
            player!!.play()
        }
    }

    fun pause() {
        if (player != null) {
            player!!.pause()
        }
    }

    fun seek() {
        // Seeks only when the session holds a positive seekHead, so a seekHead of 0 skips it.
        // viewSession must already be set, or the lateinit read throws.
        if (viewSession.seekHead > 0) {
            if (player != null) {
                player!!.seek()
            }
        }
    }

    /**
     * Sends a message over the custom message channel telling the player UI to show or hide its
     * next button once playback finishes.
     */
    fun onFinish(hasNextVideo: Boolean) {
        val action = if (hasNextVideo) "renderNextButton" else "hideNextButton"
        customMessageHandler.sendMessage("playNextVideo", action)
    }

    override fun setId(id: Int) {
        super.setId(id)
        eventEmitter = VideoPlayerEventEmitter(reactContext, id)
    }

    override fun onHostResume() {
    }

    /**
     * Backgrounding the app pauses the underlying player; onHostResume does not restart it.
     */
    override fun onHostPause() {
        player?.bmPlayer?.pause()
    }

    override fun onHostDestroy() {}
    override fun onPause() {}
    override fun onResume() {}

    override fun onDestroy() {}
    /**
     * Lifecycle listening and the fullscreen handler are bound only while attached, and are
     * released in onDetachedFromWindow.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        reactContext.addLifecycleEventListener(this)
        playerView.setFullscreenHandler(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        reactContext.removeLifecycleEventListener(this)

        viewFullscreenHandler.onDetachedFromWindow(this)
        // Unbinds the player from the view after the handler above has decided whether to destroy
        // it.
        playerView.player = null
    }

    override fun onFullscreenExitRequested() {
        viewFullscreenHandler.onFullscreenExitRequested(this)
        // Both fullscreen directions pause this view's player and report the new state to JS with
        // an isFullscreen flag.
        pause()
        val event = Arguments.createMap()
        event.putBoolean("isFullscreen", false)
        eventEmitter.sendEvent(VideoPlayerEvent.EVENT_FULLSCREEN_CHANGE, event)
    }

    override fun onFullscreenRequested() {
        viewFullscreenHandler.onFullscreenRequested(this)
        pause()
        val event = Arguments.createMap()
        event.putBoolean("isFullscreen", true)
        eventEmitter.sendEvent(VideoPlayerEvent.EVENT_FULLSCREEN_CHANGE, event)
    }

    init {
        playerView = PlayerView(reactContext)
        playerView.layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
        )
        addView(playerView)
        // Methods on this object can be called from the player UI's JavaScript. playNextAsync
        // ignores its data and emits the play-next event.
        customMessageHandler = CustomMessageHandler(object : Any() {
            @JavascriptInterface
            fun playNextAsync(data: String?) {
                eventEmitter.sendEvent(VideoPlayerEvent.EVENT_PLAY_NEXT,);
            }
        });
        playerView.setCustomMessageHandler(
                customMessageHandler
        )
    }


}
