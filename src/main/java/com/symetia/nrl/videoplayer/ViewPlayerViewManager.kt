/*
 * Builds player views and gives each one a Bitmovin player from a VideoConfig, sharing state
 * between an embedded view and its fullscreen copy through a ViewSession keyed by content ID. The
 * embedded view must be configured first, because it creates the session and its analytics
 * collector. A fullscreen view then finds that session, moves the collector onto its own player
 * and seeks. As fullscreen handler, the manager hides the status bar while fullscreen and, on
 * detach, either ends the session or hands playback back to the embedded player.
 */
package com.symetia.nrl.videoplayer

import com.bitmovin.player.api.Player
import com.bitmovin.player.api.PlayerConfig
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.api.ui.StyleConfig
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.modules.statusbar.StatusBarModule
import com.facebook.react.uimanager.ThemedReactContext
import com.symetia.nrl.R
import timber.log.Timber

class ViewPlayerViewManager(private val reactContext: ReactApplicationContext, private val statusBarModule: StatusBarModule) : ViewFullscreenHandler {
    private val videoPlayerAnalytics: VideoPlayerAnalytics
    /**
     * Sessions by content ID. An entry lives from embedded setup until that embedded view
     * detaches.
     */
    private val viewSessionTracker: MutableMap<String, ViewSession?> = LinkedHashMap()


    fun createVideoView(reactContext: ThemedReactContext): VideoPlayerView {
        return VideoPlayerView(reactContext, this)
    }

    fun setConfig(videoPlayerView: VideoPlayerView, videoConfig: VideoConfig) {
        val sessionKey = videoConfig.contentId
        Timber.d("setConfig w/ Key: %s", sessionKey)
        // Initialise bitmovin player and player view
        val config = PlayerConfig()
        config.playbackConfig.isAutoplayEnabled = videoConfig.isAutoPlay
        // Ads are configured only for the embedded view, so the fullscreen copy of the same
        // content plays without them.
        if (!videoConfig.fullscreenView) {
            config.setAdvertisingConfig(videoConfig.adConfig)
        }

        val styleConfig = StyleConfig()
        // The player UI's script and style come from the app's assets folder.
        styleConfig.setPlayerUiJs("file:///android_asset/bitmovinplayer-ui.js")
        styleConfig.setPlayerUiCss("file:///android_asset/bitmovinplayer-ui.css")
        styleConfig.setHideFirstFrame(true)
        config.setStyleConfig(styleConfig)

        // An empty content ID or a missing source leaves the view without any player.
        if (sessionKey.isNotEmpty() && videoConfig.sourceVideo != null) {
            if (videoConfig.fullscreenView) {
                Timber.d("Initialise Full screen View")
                // A fullscreen view with no matching embedded session gets no player.
                if (viewSessionTracker.containsKey(sessionKey)) {
                    val session: ViewSession = viewSessionTracker[sessionKey] as ViewSession
                    val bmPlayer = Player.create(videoPlayerView.context, config)
                    val videoPlayer = VideoPlayer(bmPlayer)
                    // Analytics follows the fullscreen player while it is shown;
                    // onDetachedFromWindow moves it back to the embedded player.
                    session.collector.attachPlayer(videoPlayer.bmPlayer)
                    videoPlayer.viewSession = session

                    videoPlayerView.player = videoPlayer
                    videoPlayerView.setFullscreen(true)
                    videoPlayerView.source = videoConfig.sourceVideo
                    videoPlayerView.sessionKey = sessionKey
                    videoPlayerView.viewSession = session
                    videoPlayerView.load()
                    videoPlayerView.seek()

                    videoPlayer.bmPlayer.on(PlayerEvent.PlaybackFinished::class) {
                        videoPlayerView.onFinish(videoConfig.hasNextVideo)
                    }
                }
            } else {
                Timber.d("Initialise embedded View")
                if (viewSessionTracker.containsKey(sessionKey)) {
                    // A second embedded view with the same content ID is ignored and receives no
                    // player.
                    Timber.d("Re-entry this shouldn't happen")
                } else {
                    val bmPlayer = Player.create(videoPlayerView.context, config)
                    val videoPlayer = VideoPlayer(bmPlayer)

                    val collector = videoPlayerAnalytics.generateBitmovinPlayerCollector(reactContext, videoConfig)
                    collector.attachPlayer(videoPlayer.bmPlayer)

                    // A new session holds the embedded player and its collector, with zero and
                    // false for its remaining fields.
                    val session: ViewSession = ViewSession(sessionKey, videoPlayer, collector, 0.0, false, false, false, 0, 0, 0);
                    viewSessionTracker[sessionKey] = session
                    videoPlayer.viewSession = session

                    videoPlayerView.player = videoPlayer
                    videoPlayerView.setFullscreen(false)
                    videoPlayerView.source = videoConfig.sourceVideo
                    videoPlayerView.sessionKey = sessionKey
                    videoPlayerView.viewSession = session
                    videoPlayerView.load()

                    videoPlayer.bmPlayer.on(PlayerEvent.PlaybackFinished::class) {
                        videoPlayerView.onFinish(videoConfig.hasNextVideo)
                    }
                }
            }
        }
    }

    override fun onFullscreenRequested(view: VideoPlayerView) {
        statusBarModule.setHidden(true)
    }

    override fun onFullscreenExitRequested(view: VideoPlayerView) {
        statusBarModule.setHidden(false)
    }

    override fun onDetachedFromWindow(view: VideoPlayerView) {
        // With no session (already removed or never registered) only this view's player ends.
        val viewSession = (try {
            viewSessionTracker[view.sessionKey]
        } catch (e: UninitializedPropertyAccessException) {
            null
        }) ?: run {
            view.player?.destroy()
            return
        }
        val isFullscreenView = view.isFullscreen()

        // Closing fullscreen seeks and resumes the embedded player held by the session. Removing
        // the embedded view pauses it and drops the session, so a later fullscreen view with this
        // key gets no player.
        if (isFullscreenView) {
            val videoPlayer: VideoPlayer = viewSession.player
            videoPlayer.seek()
            videoPlayer.play()
        } else {
            view.pause()
            viewSessionTracker.remove(view.sessionKey)
        }

        // Both paths detach the collector and destroy this view's player; leaving fullscreen
        // re-attaches the collector to the embedded player.
        viewSession.collector.detachPlayer()
        if (isFullscreenView) {
            viewSession.collector.attachPlayer(viewSession.player.bmPlayer)
        }
        view.player?.destroy()
    }

    init {
        // Both keys are read from string resources once, when the manager is built.
        videoPlayerAnalytics = VideoPlayerAnalytics(
                reactContext.getString(R.string.bitmovin_analytics_key),
                reactContext.getString(R.string.bitmovin_player_key)
        )
    }
}
