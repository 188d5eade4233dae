/*
 * Callbacks a VideoPlayerView uses to report fullscreen changes and its removal from the window.
 */
package com.symetia.nrl.videoplayer

interface ViewFullscreenHandler {
    public fun onFullscreenRequested(view: VideoPlayerView)
    public fun onFullscreenExitRequested(view: VideoPlayerView)
    public fun onDetachedFromWindow(view: VideoPlayerView)
}
