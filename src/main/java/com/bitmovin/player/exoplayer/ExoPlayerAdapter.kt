package com.bitmovin.player.exoplayer

import android.content.Context
import android.os.Looper
import android.view.Surface
import android.view.SurfaceHolder
import com.bitmovin.player.allocation.BandwidthMeter
import com.bitmovin.player.analytics.AnalyticsCollector
import com.bitmovin.player.di.singletons.dependencies
import com.bitmovin.player.metadata.MetadataCallback
import com.bitmovin.player.renderer.RendererFactory
import com.bitmovin.player.source.ConfigService
import com.bitmovin.player.store.VolumeStateStore
import com.bitmovin.player.trackselection.TrackSelector
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.RendererCapabilities
import com.google.android.exoplayer2.SeekParameters
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.analytics.AnalyticsListener
import com.google.android.exoplayer2.metadata.Metadata
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import javax.inject.Inject
import kotlinx.coroutines.runBlocking

/**
 * [PlayerFacade] implementation that wraps an ExoPlayer instance.
 * Most calls to the player are run blocking on the player's application thread.
 */
internal class ExoPlayerAdapter @Inject constructor(
    context: Context,
    store: VolumeStateStore,
    trackSelector: TrackSelector,
    private val loadControl: BufferLoadControl,
    private val analyticsCollector: AnalyticsCollector,
    bandwidthMeter: BandwidthMeter,
    configService: ConfigService
) : PlayerFacade {

    private var surfaceHolder: SurfaceHolder? = null
    private var surface: Surface? = null
    private var released = false

    private val tweaksConfig = configService.playerConfig.tweaksConfig
    private val ttmlWorkaroundCheck = { tweaksConfig.shouldApplyTtmlRegionWorkaround }
    private val devicesRequiringSurfaceWorkaround = tweaksConfig.devicesThatRequireSurfaceWorkaround

    private val dependencyCreator = dependencies

    /**
     * Coroutine dispatcher bound to the app thread of the underlying player instance.
     */
    private val appThreadDispatcher by lazy {
        // Lazy because exoPlayer is declared further down; the dispatcher must not be built before
        // the player exists to supply its application looper.
        dependencyCreator.createMainDispatcher(exoPlayer.applicationLooper, "ExoPlayer app thread dispatcher")
    }

    /**
     * Read-only sets that are replaced on every change, so a forEach in progress keeps iterating
     * its own snapshot while another thread swaps in a new set.
     */
    private var analyticsListeners = emptySet<AnalyticsListener>()
    private var metadataCallbacks = emptySet<MetadataCallback>()
    private var playerListeners = emptySet<Player.Listener>()
    private var renderFrameCallbacks = emptySet<() -> Unit>()

    /**
     * Reads metadataCallbacks on every call, so callbacks added after the renderer factory was
     * built are still reached.
     */
    private val metadataDecodedHandler = { metadata: Metadata, presentationTimeUs: Double, sourceTrackIndex: Int ->
        metadataCallbacks.forEach { callback ->
            callback.onMetadata(metadata, presentationTimeUs, analyticsCollector.getWindowIndexForRenderer(sourceTrackIndex))
        }
    }

    /**
     * Reads renderFrameCallbacks on every frame, so callbacks added or removed later take effect
     * without rebuilding the renderers.
     */
    private val renderFrameHandler = { renderFrameCallbacks.forEach { callback -> callback() } }

    private val rendererFactory = RendererFactory(
        context,
        metadataDecodedHandler,
        renderFrameHandler,
        ttmlWorkaroundCheck,
        devicesRequiringSurfaceWorkaround
    )
    private val exoPlayer = dependencyCreator.createExoPlayerBuilder(context, rendererFactory)
        .setTrackSelector(trackSelector)
        .setLoadControl(loadControl)
        .setBandwidthMeter(bandwidthMeter)
        .setUseLazyPreparation(false)
        .setAnalyticsCollector(analyticsCollector)
        .build()

    init {
        // The listener sets are still empty at this point, so this registers nothing; listeners
        // are added to the player one by one as they arrive.
        addListeners()

        // In init both fields still hold their null initialisers, so neither branch runs here; a
        // surface is only attached through setVideoSurface or setVideoSurfaceHolder.
        if (surface != null) {
            runOnAppThread {
                exoPlayer.setVideoSurface(surface)
            }
        }
        else if (surfaceHolder != null) {
            runOnAppThread {
                exoPlayer.setVideoSurfaceHolder(surfaceHolder)
            }
        }

        setPlaybackParameters(PlaybackParameters.DEFAULT)
        // The store keeps volume on a 0 to 100 scale while the player takes a linear gain of 0 to
        // 1, so 75 becomes 0.75; muted forces 0 whatever the stored value is.
        setVolume(if (store.getVolumeStore().localVolume.value.isMuted) 0F else (store.getVolumeStore().localVolume.value.value / 100f))
        setPlayWhenReady(false)
        setSeekParameters(SeekParameters.DEFAULT)
    }

    /**
     * Adds listeners to player
     */
    private fun addListeners() {
        analyticsListeners.forEach { exoPlayer.addAnalyticsListener(it) }
        playerListeners.forEach { exoPlayer.addListener(it) }
    }

    /**
     * Clears the registered listener sets when player is being released
     */
    private fun clearListeners() {
        analyticsListeners = emptySet()
        metadataCallbacks = emptySet()
        playerListeners = emptySet()
    }

    /**
     * Removes listeners from the player, then releases it on the app thread
     */
    private fun releaseOnAppThread() {
        removeListeners()
        runOnAppThread {
            exoPlayer.release()
        }
    }

    /**
     * Removes listeners from player
     */
    private fun removeListeners() {
        analyticsListeners.forEach(exoPlayer::removeAnalyticsListener)
        playerListeners.forEach(exoPlayer::removeListener)
    }

    /**
     * Gets duration from the player
     *
     * @return the length of the playback in milliseconds
     */
    override fun getDuration(): Long {
        return runOnAppThread { exoPlayer.duration }
    }

    /**
     * Gets selected video format from player
     */
    override fun getVideoFormat(): Format? {
        // Read directly, without switching to the app thread.
        return exoPlayer.videoFormat
    }

    /**
     * Gets the number of renderers from player
     */
    override fun getRendererCount(): Int {
        return runOnAppThread { exoPlayer.rendererCount }
    }

    /**
     * Gets renderer capabilities for current rendering mode from player
     */
    override fun getRendererCapabilities(): Array<RendererCapabilities> {
        return runOnAppThread { exoPlayer.rendererCapabilities }
    }

    /**
     * Gets looper from player
     */
    override fun getPlaybackLooper(): Looper {
        // Returned directly, without switching to the app thread.
        return exoPlayer.playbackLooper
    }

    /**
     * Gets selected track selection
     */
    override fun getCurrentTrackSelections(): TrackSelectionArray {
        return runOnAppThread { exoPlayer.currentTrackSelections }
    }

    /**
     * Gets position of playback
     */
    override fun getCurrentPosition(): Long {
        return runOnAppThread { exoPlayer.currentPosition }
    }

    /**
     * Removes all listeners then releases player
     */
    override fun release() {
        // Set first so that add and remove calls arriving during or after release are ignored
        // instead of touching a released player.
        released = true
        // Listeners are detached from the player before release, while the sets still hold them;
        // clearing the sets first would leave nothing to remove.
        releaseOnAppThread()
        clearListeners()
    }

    /**
     * Stops player
     */
    override fun stop() {
        runOnAppThread {
            exoPlayer.stop()
            setPlayWhenReady(false)
        }
    }

    /**
     * Sets play when ready bool from player
     */
    override fun setPlayWhenReady(playWhenReady: Boolean) {
        runOnAppThread {
            exoPlayer.playWhenReady = playWhenReady
        }
    }

    /**
     * Clears all media items from the player
     */
    override fun clearMediaItems() {
        runOnAppThread {
            exoPlayer.clearMediaItems()
        }
    }

    /**
     * Gets selected audio format from player
     */
    override fun getAudioFormat(): Format? {
        return exoPlayer.audioFormat
    }

    /**
     * Gets whether the current window is live from player
     */
    override fun isCurrentWindowLive(): Boolean {
        return runOnAppThread { exoPlayer.isCurrentWindowLive }
    }

    /**
     * Gets buffered position from player
     */
    override fun getBufferedPosition(): Long {
        return runOnAppThread { exoPlayer.bufferedPosition }
    }

    /**
     * Gets play when ready bool from player
     */
    override fun getPlayWhenReady(): Boolean {
        return runOnAppThread { exoPlayer.playWhenReady }
    }

    /**
     * Gets player timeline
     */
    override fun getCurrentTimeline(): Timeline {
        return runOnAppThread { exoPlayer.currentTimeline }
    }

    /**
     * Gets player parameters
     */
    override fun getPlaybackParameters(): PlaybackParameters {
        return runOnAppThread { exoPlayer.playbackParameters }
    }

    /**
     * Runs [block] blocking on the app thread dispatcher and returns its result
     */
    private fun <T> runOnAppThread(block: () -> T): T =
        runBlocking(appThreadDispatcher.immediate) { block() }

    /**
     * Sets player parameters on the app thread
     */
    override fun setPlaybackParameters(playbackParameters: PlaybackParameters) {
        runOnAppThread {
            exoPlayer.playbackParameters = playbackParameters
        }
    }

    /**
     * Gets the type of the renderer at the specified index
     */
    override fun getRendererType(rendererIndex: Int): Int {
        return runOnAppThread { exoPlayer.getRendererType(rendererIndex) }
    }

    /**
     * Gets playback state from player
     */
    override fun getPlaybackState(): Int {
        return runOnAppThread { exoPlayer.playbackState }
    }

    /**
     * Helper overload for removing [Player.Listener] that accepts nullable registrations.
     *
     * @param eventListener Nullable listener that is discarded via no-op if `null`.
     */
    override fun removeListener(eventListener: Player.Listener?) {
        // A null listener or one arriving after release is ignored; the local set and the player
        // are kept in step.
        if (!released && eventListener != null) {
            playerListeners = playerListeners.minus(eventListener)
            exoPlayer.removeListener(eventListener)
        }
    }

    /**
     * Sets volume of playback
     *
     * @param volume the linear gain in the player
     */
    override fun setVolume(volume: Float) {
        runOnAppThread {
            // Clamped to the range 0 to 1, so 1.5 becomes 1 and -0.2 becomes 0.
            exoPlayer.setVolume(Math.min(Math.max(volume, 0f), 1f))
        }
    }

    /**
     * Sets the parameters used to perform seeks.
     *
     * @param value The seek parameters.
     */
    override fun setSeekParameters(value: SeekParameters) {
        runOnAppThread {
            exoPlayer.setSeekParameters(value)
        }
    }

    /**
     * Prepares the player with the given sources.
     *
     * @param mediaSourceList    The sources to prepare the player with.
     * @param useLazyPreparation True makes lazy preparation enabled, false disables it.
     */
    override fun prepareWithSources(
        mediaSourceList: List<MediaSource>,
        useLazyPreparation: Boolean,
    ) {
        runOnAppThread {
            // Must be set before setMediaSources and prepare so that it applies to this list of
            // sources.
            exoPlayer.setUseLazyPreparation(useLazyPreparation)
            exoPlayer.setMediaSources(mediaSourceList)
            exoPlayer.prepare()
        }
    }

    /**
     * Adds a media source before the given index in the list.
     *
     * @param index   The index.
     * @param mediaSource The media source.
     */
    override fun addMediaSource(index: Int, mediaSource: MediaSource) {
        runOnAppThread {
            exoPlayer.addMediaSource(index, mediaSource)
        }
    }

    /**
     * Removes the media/media item at the index from the player
     *
     * @param index of the [MediaSource]/[MediaItem] to remove
     */
    override fun removeMediaSource(index: Int) {
        runOnAppThread {
            exoPlayer.removeMediaItem(index)
        }
    }

    /**
     * Helper overload for removing [AnalyticsListener] that accepts nullable registrations.
     *
     * @param analyticsListener Nullable listener that is discarded via no-op if `null`.
     */
    override fun removeAnalyticsListener(analyticsListener: AnalyticsListener?) {
        if (!released && analyticsListener != null) {
            analyticsListeners = analyticsListeners.minus(analyticsListener)
            exoPlayer.removeAnalyticsListener(analyticsListener)
        }
    }

    /**
     * Seek to given position in milliseconds
     *
     * @param positionMs offset position in milliseconds
     */
    override fun seekToPosition(positionMs: Long) {
        runOnAppThread {
            exoPlayer.seekTo(positionMs)
        }
    }

    /**
     * Seek to position of window at index given.
     *
     * @param windowIndex index of the window to seek in
     * @param positionMs position in milliseconds within that window
     */
    override fun seekTo(windowIndex: Int, positionMs: Long) {
        runOnAppThread {
            exoPlayer.seekTo(windowIndex, positionMs)
        }
    }

    /**
     * Helper overload for adding [Player.Listener] that accepts nullable registrations.
     *
     * @param eventListener Nullable listener that is discarded via no-op if `null`.
     */
    override fun addListener(eventListener: Player.Listener?) {
        if (!released && eventListener != null) {
            playerListeners = playerListeners.plus(eventListener)
            exoPlayer.addListener(eventListener)
        }
    }

    /**
     * Only changes the local set; the metadata handler looks it up when metadata is decoded, so
     * nothing is registered on the player.
     */
    override fun removeMetadataDecodedCallback(
        onMetadataDecodedCallback: MetadataCallback,
    ) {
        if (!released) {
            metadataCallbacks = metadataCallbacks.minus(onMetadataDecodedCallback)
        }
    }

    /**
     * Unlike the other callbacks this one is not gated on released, so it can still change after
     * release.
     */
    override fun addRenderFrameCallback(onRenderFrameBlock: () -> Unit) {
        renderFrameCallbacks = renderFrameCallbacks.plus(onRenderFrameBlock)
    }

    override fun addAnalyticsListener(analyticsListener: AnalyticsListener?) {
        if (!released && analyticsListener != null) {
            analyticsListeners = analyticsListeners.plus(analyticsListener)
            exoPlayer.addAnalyticsListener(analyticsListener)
        }
    }

    override fun addMetadataDecodedCallback(onMetadataDecodedCallback: MetadataCallback) {
        if (!released) {
            metadataCallbacks = metadataCallbacks.plus(onMetadataDecodedCallback)
        }
    }

    override fun removeRenderFrameCallback(onRenderFrameBlock: () -> Unit) {
        renderFrameCallbacks = renderFrameCallbacks.minus(onRenderFrameBlock)
    }

    override fun setVideoSurfaceHolder(surfaceHolder: SurfaceHolder?) {
        // Only one video output is kept at a time, so storing a holder clears any stored surface.
        this.surfaceHolder = surfaceHolder
        this.surface = null

        runOnAppThread {
            exoPlayer.setVideoSurfaceHolder(surfaceHolder)
        }
    }

    override fun setVideoSurface(surface: Surface?) {
        // Storing a surface clears any stored holder, keeping just one video output.
        this.surface = surface
        this.surfaceHolder = null

        runOnAppThread {
            exoPlayer.setVideoSurface(surface)
        }
    }

    /**
     * Prepares the player with the media sources it already has.
     */
    override fun prepare() {
        runOnAppThread {
            exoPlayer.prepare()
        }
    }

    /**
     * Gets the index of the window being played
     */
    override fun getCurrentWindowIndex(): Int {
        return runOnAppThread { exoPlayer.currentWindowIndex }
    }

    /**
     * Sets the playback speed, keeping the current pitch
     */
    override fun setPlaybackSpeed(speed: Float) {
        runOnAppThread {
            exoPlayer.setPlaybackSpeed(speed)
        }
    }

    /**
     * Gets whether the player is loading media
     */
    override fun isLoading(): Boolean {
        return runOnAppThread { exoPlayer.isLoading }
    }

    /**
     * Gets whether the player is playing: ready, with play when ready set
     */
    override fun isPlaying(): Boolean {
        return runOnAppThread { exoPlayer.isPlaying }
    }
}
