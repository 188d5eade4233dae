package com.bitmovin.player.buffer

/**
 * Returns positions in seconds, or null when no position is known.
 */
interface SourcePositionProvider {
    fun getEndPosition(activeSourceId: String): Double?
    fun getStartPosition(activeSourceId: String): Double?
    fun getEndPosition(): Double?
    fun getStartPosition(): Double?
}
