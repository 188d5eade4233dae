/*
 * Pairs a volume level with a separate mute flag.
 */
package com.bitmovin.player.state

internal data class Volume(val value: Int, val isMuted: Boolean)
