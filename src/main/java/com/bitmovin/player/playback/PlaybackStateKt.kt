package com.bitmovin.player.playback

/**
 * Initial, Paused and Finished return false; a new list is built on every call.
 */
fun PlaybackState.isPlaybackActive() = listOf(
    PlaybackState.Play,
    PlaybackState.Playing,
    PlaybackState.Stalled,
).contains(this)

/**
 * True for the states that do not wait for media data: every state except Play (waiting for the
 * player to get ready) and Stalled (rebuffering).
 */
fun PlaybackState.isReady() = this != PlaybackState.Play && this != PlaybackState.Stalled
