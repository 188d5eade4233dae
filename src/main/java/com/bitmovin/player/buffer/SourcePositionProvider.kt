/*
 * Declares audio and video buffer start and buffered positions in seconds, each nullable.
 */
package com.bitmovin.player.buffer

interface SourcePositionProvider {
    fun getAudioBufferedPosition(activeSourceId: String): Double?
    fun getVideoBufferedPosition(activeSourceId: String): Double?
    fun getVideoBufferStartPosition(): Double?
    fun getAudioBufferStartPosition(): Double?
}
