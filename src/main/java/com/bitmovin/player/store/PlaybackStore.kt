package com.bitmovin.player.store

/**
 * The playback state under the name that files importing the playback package's state enum use.
 */
internal typealias PlaybackStore = PlaybackState
