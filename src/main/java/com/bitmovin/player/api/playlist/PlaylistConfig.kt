/*
 * Bundles a playlist's sources with its options; a PlaylistOptions built with no arguments takes
 * both defaults, and @JvmOverloads gives Java the same shorter constructors.
 */
package com.bitmovin.player.api.playlist

import com.bitmovin.player.api.source.Source

/**
 * The sources a player plays one after the other.
 */
class PlaylistConfig @JvmOverloads constructor(
    val sources: List<Source>,
    val options: PlaylistOptions = PlaylistOptions(),
)

/**
 * [preloadAllSources]: load every source up front rather than each shortly before it plays.
 * [replayMode]: what a replay after the end starts with (null: the first source).
 */
class PlaylistOptions @JvmOverloads constructor(
    val preloadAllSources: Boolean = false,
    val replayMode: ReplayMode? = null,
)

enum class ReplayMode { LastSource }
