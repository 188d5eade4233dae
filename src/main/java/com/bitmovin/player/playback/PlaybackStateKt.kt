package com.bitmovin.player.playback

/**
 * Initial, Paused and Finished return false; a new list is built on every call.
 */
fun PlaybackState.isPlaybackActive() = listOf(
    PlaybackState.Play,
    PlaybackState.Playing,
    PlaybackState.Stalled,
).contains(this)
