/*
 * Shows the ad player's video in a black container that keeps the video's aspect ratio and stays
 * invisible until the ad actually renders. On construction the SurfaceView is placed inside the
 * AspectRatioFrameLayout, handed to the ad player as its render target, and listeners are
 * registered before the container is attached to the given view group. Later events from the ad
 * player switch visibility through setAdVisible, and release undoes the registrations.
 */
package com.bitmovin.player.ads

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.core.PlayerWrapper
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout

class AdRenderingView(
    context: Context,
    private val adPlayer: PlayerWrapper,
    adViewGroup: ViewGroup?
) : AdComponent {

    private val aspectRatioLayout: AspectRatioFrameLayout = AspectRatioFrameLayout(context).apply {
        layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER
        )
        visibility = View.INVISIBLE
        setBackgroundColor(Color.BLACK)
    }

    private val surfaceView: SurfaceView = SurfaceView(context).apply {
        visibility = View.INVISIBLE
        // Puts this surface above other SurfaceViews in the window, such as the main content's
        // surface, so the ad is drawn on top of the paused content.
        setZOrderMediaOverlay(true)
    }

    private val adPlayerListener = object : AdPlaybackListener {
        override fun onAdSkipped() = setAdVisible(false)

        // Resuming or playing also makes the ad visible, in case they arrive before the
        // first-frame event.
        override fun onAdResumed(time: Double) = setAdVisible()

        override fun onAdPlaying(time: Double) = setAdVisible()
    }

    init {
        aspectRatioLayout.addView(surfaceView)
        adPlayer.setSurface(surfaceView.holder)
        adPlayer.addCallback(adPlayerListener)
        // Visibility is tied to the first rendered frame, so a black or empty surface is not shown
        // before the ad starts drawing.
        adPlayer.on(PlayerEvent.RenderFirstFrame::class, ::onAdPlayerRenderFirstFrame)
        adPlayer.on(PlayerEvent.VideoSizeChanged::class, ::onAdPlayerVideoSizeChanged)

        // Attaches the container to adViewGroup. When adViewGroup is null, the container stays
        // detached until moveAdView is called with a group.
        moveAdView(newAdViewGroup = adViewGroup)
    }

    private fun onAdPlayerRenderFirstFrame(event: PlayerEvent.RenderFirstFrame) = setAdVisible()

    private fun onAdPlayerVideoSizeChanged(event: PlayerEvent.VideoSizeChanged) {
        // The layout resizes the surface to the reported ratio inside its parent, for example 16:9
        // video in a square parent gets bars.
        aspectRatioLayout.setAspectRatio(event.aspectRatio)
    }

    override fun moveAdView(oldAdViewGroup: ViewGroup?, newAdViewGroup: ViewGroup?) {
        oldAdViewGroup?.removeView(aspectRatioLayout)
        newAdViewGroup?.addView(aspectRatioLayout)
    }

    private fun setAdVisible(visible: Boolean = true) {
        // Posting runs the change on the view's UI thread, so listener callbacks from any thread
        // can call this.
        aspectRatioLayout.post {
            if (visible) {
                // The parent group turns black while the ad shows and transparent when it hides.
                // When showing, the container becomes visible before the surface. When hiding, the
                // surface is hidden first.
                aspectRatioLayout.parent?.setParentBackgroundColor(Color.BLACK)
                aspectRatioLayout.visibility = View.VISIBLE
                surfaceView.visibility = View.VISIBLE
            } else {
                aspectRatioLayout.parent?.setParentBackgroundColor(Color.TRANSPARENT)
                surfaceView.visibility = View.INVISIBLE
                aspectRatioLayout.visibility = View.INVISIBLE
            }
        }
    }

    fun release() {
        adPlayer.removeCallback(adPlayerListener)
        adPlayer.off(::onAdPlayerRenderFirstFrame)
        adPlayer.off(::onAdPlayerVideoSizeChanged)
        // Detaches only the surface from the container. The container itself stays in whatever
        // group moveAdView last added it to.
        aspectRatioLayout.removeAllViews()
    }
}
