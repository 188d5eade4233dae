/*
 * Playback states; Play, Stalled and Playing count as active playback.
 */
package com.bitmovin.player.playback

enum class PlaybackState {
    Initial,
    Paused,
    Play,
    Stalled,
    Playing,
    Finished
}
