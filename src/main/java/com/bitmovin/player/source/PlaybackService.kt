/*
 * Declares the controls and readings of one playback engine, from play and pause to seeking and
 * speed; PlaybackProcessingService holds a local and an optional remote implementation and calls
 * whichever matches the casting state.
 */
package com.bitmovin.player.source

import com.bitmovin.player.api.SeekMode

internal interface PlaybackService : Disposable {
    val isLive: Boolean
    val droppedVideoFrames: Int

    fun play()
    fun pause()
    fun seekByOffset(offset: Double, emitEvent: Boolean)
    fun seekToSource(to: InternalSource, time: Double)
    fun seek(time: Double)
    fun seekAbsolute(time: Double, emitEvent: Boolean)
    fun timeShift(offset: Double)
    fun seekWithMode(seekMode: SeekMode)
    val playbackSpeed: Float
    fun setPlaybackSpeed(playbackSpeed: Float)
    fun setSpeed(speed: Float)
    fun reset()
}
