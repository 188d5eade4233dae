package com.bitmovin.player.exoplayer

import android.os.Looper
import android.view.Surface
import android.view.SurfaceHolder
import com.bitmovin.player.metadata.OnMetadataDecodedCallback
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
     * Seeks within the current window; the overload below takes a window index as well.
     */
    fun seekTo2(position: Long)
    fun addMediaSource2(index: Int, mediaSource: MediaSource)
    fun seekTo2(windowIndex: Int, position: Long)
    fun setVideoSurface2(surface: Surface?)
    fun setVideoSurfaceHolder2(surfaceHolder: SurfaceHolder)
    fun addMetadataDecodedCallback(onMetadataDecodedCallback: OnMetadataDecodedCallback)
    fun setPlaybackParameters2(playbackParameters: PlaybackParameters)
    /**
     * Pass the same function instance that was added, or the callback is not found.
     */
    fun removeRenderFrameCallback(onRenderFrameBlock: (() -> Unit))
    fun getRendererCapabilities2(): Array<RendererCapabilities>
    fun setSeekParameters2(seekParameters: SeekParameters)
    fun addAnalyticsListener(analyticsListener: AnalyticsListener)
    /**
     * Replaces the playlist with these sources and prepares it; lazy preparation defers preparing
     * each source until it is needed.
     */
    fun prepareWithSources(mediaSourceList: List<MediaSource>, useLazyPreparation: Boolean)
    fun addRenderFrameCallback(onRenderFrameBlock: () -> Unit)
    fun getCurrentPosition2(): Long
    fun getCurrentTimeline2(): Timeline
    fun getBufferedPosition2(): Long
    fun getRendererType2(index: Int): Int
    fun getAudioFormat(): Format?
    fun getDuration(): Long
    fun getVideoFormat(): Format?
    fun stop()
    fun isLoading(): Boolean
    fun isPlaying(): Boolean
    fun prepare2()
    /**
     * Thread on which playback runs.
     */
    fun getPlaybackLooper(): Looper
    fun setPlayWhenReady2(playWhenReady: Boolean)
    fun getPlaybackParameters2(): PlaybackParameters
    fun removeMetadataDecodedCallback(onMetadataDecodedCallback: OnMetadataDecodedCallback)
    fun addListener(eventListener: Player.Listener)
    fun getCurrentTrackSelections2(): TrackSelectionArray
    fun getPlaybackState2(): Int
    fun removeListener(eventListener: Player.Listener)
    fun release()
    fun removeAnalyticsListener(analyticsListener: AnalyticsListener)
}
