/*
 * Declares the player operations the rest of the code calls instead of using ExoPlayer directly.
 * These cover building and changing the list of media sources, preparing, seeking and controlling
 * playback. They also cover querying position, timeline, formats and renderers, and attaching
 * listeners, metadata callbacks and per-frame callbacks. getPlaybackLooper gives the looper of the
 * thread that playback runs on.
 */
package com.bitmovin.player.exoplayer

import android.os.Looper
import android.view.Surface
import android.view.SurfaceHolder
import com.bitmovin.player.metadata.MetadataCallback as OnMetadataDecodedCallback
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.RendererCapabilities
import com.google.android.exoplayer2.SeekParameters
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.analytics.AnalyticsListener
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.trackselection.TrackSelectionArray

internal interface PlayerFacade {
    fun getCurrentWindowIndex(): Int
    fun setPlaybackSpeed(speed: Float)
    fun removeMediaSource(index: Int)
    /**
     * Seeks within the current window, whereas seekTo also takes an explicit window index; both
     * take positions in milliseconds.
     */
    fun seekToPosition(positionMs: Long)
    fun addMediaSource(index: Int, mediaSource: MediaSource)
    fun seekTo(windowIndex: Int, positionMs: Long)
    fun setVideoSurface(surface: Surface?)
    fun setVideoSurfaceHolder(surfaceHolder: SurfaceHolder?)
    fun addMetadataDecodedCallback(onMetadataDecodedCallback: OnMetadataDecodedCallback)
    fun setPlaybackParameters(playbackParameters: PlaybackParameters)
    /**
     * Removal is passed the function value itself, so callers need to keep the same lambda
     * instance they added; a new lambda with the same body is a different object.
     */
    fun removeRenderFrameCallback(onRenderFrameBlock: (() -> Unit))
    fun getRendererCapabilities(): Array<RendererCapabilities>
    fun setSeekParameters(value: SeekParameters)
    fun addAnalyticsListener(analyticsListener: AnalyticsListener?)
    /**
     * Takes the whole source list in one call together with the preparation mode, rather than
     * adding sources one at a time with addMediaSource.
     */
    fun prepareWithSources(mediaSourceList: List<MediaSource>, useLazyPreparation: Boolean)
    fun addRenderFrameCallback(onRenderFrameBlock: () -> Unit)
    fun getCurrentPosition(): Long
    fun getCurrentTimeline(): Timeline
    fun getBufferedPosition(): Long
    fun getRendererType(rendererIndex: Int): Int
    /**
     * Nullable, so callers must handle the case where no audio format is available; getVideoFormat
     * below has the same contract.
     */
    fun getAudioFormat(): Format?
    fun getDuration(): Long
    fun getVideoFormat(): Format?
    fun stop()
    fun isLoading(): Boolean
    fun isPlaying(): Boolean
    fun prepare()
    fun getPlaybackLooper(): Looper
    fun setPlayWhenReady(playWhenReady: Boolean)
    fun getPlaybackParameters(): PlaybackParameters
    fun removeMetadataDecodedCallback(onMetadataDecodedCallback: OnMetadataDecodedCallback)
    /**
     * Listener parameters are nullable in addListener and removeListener alike, as they are for
     * the analytics listener pair.
     */
    fun addListener(eventListener: Player.Listener?)
    fun getCurrentTrackSelections(): TrackSelectionArray
    fun getPlaybackState(): Int
    fun removeListener(eventListener: Player.Listener?)
    fun release()
    fun removeAnalyticsListener(analyticsListener: AnalyticsListener?)
    fun setVolume(volume: Float)
    fun clearMediaItems()
    fun isCurrentWindowLive(): Boolean
    fun getPlayWhenReady(): Boolean
    fun getRendererCount(): Int
}
