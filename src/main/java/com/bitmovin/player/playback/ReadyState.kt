/*
 * Only two states exist; none stands for playback that has stopped being ready.
 */
package com.bitmovin.player.playback

/**
 * Whether the playback has become ready since it was created or reset.
 */
enum class ReadyState {
    Initial,
    Ready,
}
