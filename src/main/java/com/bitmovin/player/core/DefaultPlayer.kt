/*
 * Implements the public player interface by handing each call to the playback object built for the
 * most recently loaded playlist, and returns fixed defaults when nothing is loaded. A load
 * disposes any previous playback, builds a new one through the injected core component, emits an
 * Active event and may start autoplay. Errors raised while building go either to the error sink or
 * to the source that failed. Volume and mute calls go through a state store, which picks the
 * remote or local path from its connection state. A destroyed flag, set once in releaseResources,
 * turns most later calls into no-ops, and setPlayerComponent must be called before the first load.
 */
package com.bitmovin.player.core

import android.os.Handler
import android.view.Surface
import android.view.SurfaceHolder
import android.view.ViewGroup
import com.bitmovin.player.ads.ViewGroupWatcher
import com.bitmovin.player.api.Player
import com.bitmovin.player.api.PlayerConfig
import com.bitmovin.player.api.advertising.AdItem
import com.bitmovin.player.api.buffer.BufferApi
import com.bitmovin.player.api.deficiency.ErrorEvent
import com.bitmovin.player.api.deficiency.PlayerErrorCode
import com.bitmovin.player.api.deficiency.exception.EmptyPlaylistException
import com.bitmovin.player.api.event.Event
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.api.live.LowLatencyApi
import com.bitmovin.player.api.media.audio.AudioTrack
import com.bitmovin.player.api.media.audio.quality.AudioQuality
import com.bitmovin.player.api.media.subtitle.SubtitleTrack
import com.bitmovin.player.api.media.thumbnail.Thumbnail
import com.bitmovin.player.api.media.video.quality.VideoQuality
import com.bitmovin.player.api.playlist.PlaylistConfig
import com.bitmovin.player.api.source.Source
import com.bitmovin.player.api.source.SourceConfig
import com.bitmovin.player.api.vr.VrApi
import com.bitmovin.player.cast.CastRemoteControl
import com.bitmovin.player.cast.CastVolumeSync
import com.bitmovin.player.deficiency.PlayerErrorSink
import com.bitmovin.player.drm3.DrmSessionManagerCache
import com.bitmovin.player.events.PlayerEventEmitter
import com.bitmovin.player.exoplayer.PlayerFacade
import com.bitmovin.player.license.LicenseController
import com.bitmovin.player.error.PlayerException.PlayerErrorException as PlayerLoadException
import com.bitmovin.player.error.PlayerException.SourceErrorException as SourceLoadException
import com.bitmovin.player.lowlatency.DefaultLowLatencyStore
import com.bitmovin.player.di2.PlayerCoreComponent
import com.bitmovin.player.playlist2.EmptyPlaylist as EmptyPlaylistApi
import com.bitmovin.player.playlist2.Playlist as InternalPlaylistApi
import com.bitmovin.player.source.ConfigService
import com.bitmovin.player.source.InternalSource
import com.bitmovin.player.source.PlayerApi
import com.bitmovin.player.source.SourceController2
import com.bitmovin.player.state.ConnectionState
import com.bitmovin.player.state.isConnectingOrConnected
import com.bitmovin.player.store.SettingsAction
import com.bitmovin.player.store.VolumeStateStore
import com.bitmovin.player.store.localOrRemoteVolume as getActiveVolume
import com.bitmovin.player.subtitle2.CueDefaults as SubtitleDefaults
import com.bitmovin.player.sync.TimeOffsetSource
import javax.inject.Inject
import kotlin.reflect.KClass

/**
 * Several collaborators are nullable (licensing, ad view holder, remote volume sync, remote
 * control), and every use of them is null-safe, so the player runs without them.
 * remoteVolumeProcessingService is a var only so releaseResources can drop it.
 */
internal class DefaultPlayer @Inject constructor(
    private val playerConfig: PlayerConfig,
    private val mainHandler: Handler,
    private val eventEmitter: PlayerEventEmitter,
    private val store: VolumeStateStore,
    private val configService: ConfigService,
    private val deficiencyService: PlayerErrorSink,
    private val licensingService: LicenseController?,
    private val limitedBufferApi: BufferApi,
    private val exoPlayer: PlayerFacade,
    private val clockSynchronizationService: TimeOffsetSource,
    private val localVolumeProcessingService: SourceController2,
    private val drmSessionManagerCache: DrmSessionManagerCache,
    private val vrApi: VrApi,
    private val adViewGroupHolder: ViewGroupWatcher?,
    private var remoteVolumeProcessingService: CastVolumeSync?,
    private val remoteControlApi: CastRemoteControl?
) : Player {
    /**
     * Set through setPlayerComponent after construction. loadPlaylist reads it, so a load before
     * it is set fails with Kotlin's uninitialized-lateinit exception, and runCatching rethrows
     * that exception.
     */
    private lateinit var playerComponent: PlayerCoreComponent

    /**
     * Null when nothing is loaded, after unload and after release. Every delegating getter falls
     * back to a default when it is null.
     */
    private var activePlayback: PlayerApi? = null
    /**
     * Only set to true, and only inside releaseResources.
     */
    private var destroyed = false

    /**
     * Error listeners are registered at construction, so they are in place before any load can
     * emit errors.
     */
    init {
        eventEmitter.on(PlayerEvent.Error::class, ErrorEventForwarderA(this))
        eventEmitter.on(SourceEvent.Error::class, ErrorEventForwarderB(this))

        // Runs only when a license controller was injected; with null nothing is checked here.
        licensingService?.validateLicense()
    }

    override fun getConfig(): PlayerConfig {
        // After release the config service may already be torn down, so the config passed to the
        // constructor is returned instead.
        return if (destroyed) playerConfig else configService.getPlayerConfig()
    }

    fun setPlayerComponent(playerComponent: PlayerCoreComponent) {
        this.playerComponent = playerComponent
    }

    /**
     * Both single-source overloads wrap the source into a one-element playlist, so the destroyed
     * and emptiness checks live only in the playlist overload.
     */
    override fun load(source: Source) {
        load(PlaylistConfig(listOf(source)))
    }

    override fun load(sourceConfig: SourceConfig) {
        load(PlaylistConfig(listOf(Source.create(sourceConfig))))
    }

    override fun load(playlistConfig: PlaylistConfig) {
        if (destroyed) {
            return
        }

        // Rejected by throwing rather than ignored, but only while not destroyed; after release an
        // empty playlist returns silently.
        if (playlistConfig.sources.isEmpty()) {
            throw EmptyPlaylistException()
        }

        loadPlaylist(playlistConfig)
    }

    private fun loadPlaylist(playlistConfig: PlaylistConfig) {
        // The old playback is disposed before the new options are stored. If building the new
        // playlist fails, no playback stays active.
        disposeActivePlayback()
        configService.setPlaylistOptions(playlistConfig.options)

        // Two error types are handled here. A player-level load error is emitted through the error
        // sink. A source-level error is emitted on the metadata manager of the source whose id
        // matches, and is dropped silently if no source matches. Any other throwable propagates to
        // the caller of load.
        runCatching {
            val playlistComponent = playerComponent.playlistFactory().create(playlistConfig)
            playlistComponent.sourceRegistry().attachComponent(playlistComponent)

            // Assigned only when creation and attachment both succeed, so a failed load leaves
            // activePlayback null.
            activePlayback = playlistComponent.playerApi()
        }.onFailure {
            when (it) {
                is PlayerLoadException -> deficiencyService.emitErrorEvent(it.errorEvent)
                is SourceLoadException -> playlistConfig.internalSources()
                    .find { source -> source.id == it.sourceId }?.metadataManager?.emit(it.errorEvent)
                else -> throw it
            }
        }

        // Emitted even after a handled load failure. Autoplay then does nothing, because
        // activePlayback is null.
        eventEmitter.emit(PlayerEvent.Active())

        autoplayIfEnabled()
    }

    override fun unload() {
        // The playback's own unload runs before it is disposed and cleared.
        activePlayback?.unload()
        disposeActivePlayback()
    }

    override fun setSurface(surface: Surface?) {
        if (destroyed) {
            return
        }

        exoPlayer.setVideoSurface(surface)
    }

    override fun setSurface(surfaceHolder: SurfaceHolder?) {
        if (destroyed) {
            return
        }

        exoPlayer.setVideoSurfaceHolder(surfaceHolder)
    }

    override fun setAdViewGroup(adViewGroup: ViewGroup?) {
        if (destroyed) {
            return
        }

        // Ignored when no ad view holder was injected.
        adViewGroupHolder?.viewGroup = adViewGroup
    }

    override fun scheduleAd(adItem: AdItem) {
        activePlayback?.scheduleAd(adItem)
    }

    /**
     * destroy and releaseResources share one idempotent path, so calling destroy twice releases
     * once.
     */
    override fun destroy() {
        releaseResources()
    }

    override fun getCurrentTime(): Double {
        // Defaults with nothing loaded: time 0.0, duration -1.0, and time shift values of negative
        // infinity.
        return activePlayback?.currentTime ?: 0.0
    }

    override fun getDuration(): Double {
        return activePlayback?.duration ?: -1.0
    }

    override fun getVolume(): Int {
        // Reads whichever volume the store considers active, local or remote.
        return store.getVolumeStore().getActiveVolume().value
    }

    override fun setVolume(value: Int) {
        // Only an exact Connected state sends the value to the remote side. Connecting or
        // disconnected states change the local volume.
        if (store.getVolumeStore().getConnectionState().value == ConnectionState.Connected) {
            store.dispatch(
                SettingsAction.SetRemoteVolume(value)
            )
        } else {
            store.dispatch(
                SettingsAction.SetLocalVolume(value)
            )
        }
    }

    override fun isPlaying(): Boolean {
        return activePlayback?.isPlaying ?: false
    }

    override fun isPaused(): Boolean {
        return activePlayback?.isPaused ?: false
    }

    override fun play() {
        activePlayback?.play()
    }

    override fun pause() {
        activePlayback?.pause()
    }

    override fun preload() {
        activePlayback?.preload()
    }

    override fun seek(time: Double) {
        // Negative targets are clamped, so seek(-5.0) requests 0.0 while seek(12.5) passes through
        // unchanged.
        activePlayback?.seek(time.coerceAtLeast(0.0))
    }

    override fun timeShift(offset: Double) {
        activePlayback?.timeShift(offset)
    }

    override fun isLive(): Boolean {
        return activePlayback?.isLive ?: false
    }

    override fun getTimeShift(): Double {
        return activePlayback?.timeShift ?: Double.NEGATIVE_INFINITY
    }

    override fun getMaxTimeShift(): Double {
        return activePlayback?.maxTimeShift ?: Double.NEGATIVE_INFINITY
    }

    override fun getVr(): VrApi {
        // Before anything is loaded, the VR and buffer APIs come from injected standalone
        // instances instead of null.
        return activePlayback?.vrApi ?: vrApi
    }

    override fun getBuffer(): BufferApi {
        return activePlayback?.bufferApi ?: limitedBufferApi
    }

    override fun getVideoQuality(): VideoQuality? {
        // Quality, track and thumbnail calls all go through the active source, so they return null
        // or empty lists, or do nothing, when either the playback or its source is missing.
        return activePlayback?.activeSource?.selectedVideoQuality
    }

    override fun getAvailableVideoQualities(): List<VideoQuality> {
        return activePlayback?.activeSource?.availableVideoQualities ?: emptyList()
    }

    override fun setVideoQuality(qualityId: String) {
        activePlayback?.activeSource?.setVideoQuality(qualityId)
    }

    override fun setAudioQuality(qualityId: String) {
        activePlayback?.activeSource?.setAudioQuality(qualityId)
    }

    override fun getAudioQuality(): AudioQuality? {
        return activePlayback?.activeSource?.selectedAudioQuality
    }

    override fun getAvailableAudioQualities(): List<AudioQuality> {
        return activePlayback?.activeSource?.availableAudioQualities ?: emptyList()
    }

    override fun setMaxSelectableVideoBitrate(bitrate: Int) {
        activePlayback?.setMaxSelectableVideoBitrate(bitrate)
    }

    override fun setPlaybackSpeed(value: Float) {
        activePlayback?.setPlaybackSpeed(value)
    }

    override fun getPlaybackSpeed(): Float {
        // 1.0 is reported as the speed when nothing is loaded.
        return activePlayback?.playbackSpeed ?: 1.0f
    }

    override fun getAudio(): AudioTrack? {
        return activePlayback?.activeSource?.selectedAudioTrack
    }

    override fun getAvailableAudio(): List<AudioTrack> {
        return activePlayback?.activeSource?.availableAudioTracks ?: emptyList()
    }

    override fun setAudio(trackId: String) {
        activePlayback?.activeSource?.setAudioTrack(trackId)
    }

    override fun getSubtitle(): SubtitleTrack? {
        // The early return separates two cases. With no playback the result is null. With a
        // playback but no selected track or no active source, the off track is returned.
        if (activePlayback == null) {
            return null
        }
        return activePlayback?.activeSource?.selectedSubtitleTrack
            ?: SubtitleDefaults.offTrack
    }

    override fun getAvailableSubtitles(): List<SubtitleTrack> {
        // The off track is always listed first. A source with two subtitle tracks yields three
        // entries, while a missing source yields an empty list without the off entry.
        return activePlayback?.activeSource?.availableSubtitleTracks?.let {
            listOf(SubtitleDefaults.offTrack) + it
        } ?: emptyList()
    }

    override fun setSubtitle(trackId: String?) {
        // The "off" track is represented by null towards the source
        activePlayback?.activeSource?.setSubtitleTrack(
            if (trackId == SubtitleDefaults.offTrack.id) null else trackId
        )
    }

    override fun removeSubtitle(trackId: String) {
        activePlayback?.activeSource?.removeSubtitleTrack(trackId)
    }

    override fun getPlaybackVideoData(): VideoQuality? {
        return activePlayback?.videoQuality
    }

    override fun getCurrentVideoFrameRate(): Float {
        return activePlayback?.currentVideoFrameRate ?: 0f
    }

    override fun getDroppedVideoFrames(): Int {
        return activePlayback?.droppedVideoFrames ?: 0
    }

    override fun getPlaybackAudioData(): AudioQuality? {
        return activePlayback?.audioQuality
    }

    override fun mute() {
        if (destroyed) {
            return
        }

        // The action is picked from the exact Connected state, as in setVolume; mute and unmute
        // each dispatch a different pair of actions.
        if (store.getVolumeStore().getConnectionState().value == ConnectionState.Connected) {
            store.dispatch(
                SettingsAction.Stop
            )
        } else {
            store.dispatch(
                SettingsAction.Start
            )
        }
    }

    override fun unmute() {
        if (destroyed) {
            return
        }

        if (store.getVolumeStore().getConnectionState().value == ConnectionState.Connected) {
            store.dispatch(
                SettingsAction.Pause
            )
        } else {
            store.dispatch(
                SettingsAction.Reset
            )
        }
    }

    override fun isMuted(): Boolean {
        // Each read fetches the connection state again, so the answer follows the current
        // connection, not the one in place when mute was called.
        return if (store.getVolumeStore().getConnectionState().value == ConnectionState.Connected) {
            store.getVolumeStore().getRemoteVolume().value.isMuted
        } else {
            store.getVolumeStore().getLocalVolume().value.isMuted
        }
    }

    override fun isStalled(): Boolean {
        return activePlayback?.isStalled ?: false
    }

    override fun getPlaybackTimeOffsetToRelativeTime(): Double {
        // Both time offsets default to 0.0 without a playback.
        return activePlayback?.playbackTimeOffsetToRelativeTime ?: 0.0
    }

    override fun getPlaybackTimeOffsetToAbsoluteTime(): Double {
        return activePlayback?.playbackTimeOffsetToAbsoluteTime ?: 0.0
    }

    override fun getPlaylist(): InternalPlaylistApi {
        // Returns a shared empty playlist object, never null, when nothing is loaded.
        return activePlayback?.playlistApi ?: EmptyPlaylistApi
    }

    override fun isCastAvailable(): Boolean {
        // False after release or when no remote control was injected.
        return !destroyed && remoteControlApi?.isCastAvailable() == true
    }

    override fun isCasting(): Boolean {
        return !destroyed && remoteControlApi?.isCasting() == true
    }

    override fun castVideo() {
        if (destroyed) {
            return
        }

        remoteControlApi?.castVideo()
    }

    override fun castStop() {
        if (destroyed) {
            return
        }

        remoteControlApi?.castStop()
    }

    override fun isAd(): Boolean {
        return activePlayback?.isAd ?: false
    }

    override fun getThumbnail(time: Double): Thumbnail? {
        return activePlayback?.activeSource?.getThumbnail(time)
    }

    override fun skipAd() {
        activePlayback?.skipAd()
    }

    override fun getSource(): InternalSource? {
        return activePlayback?.activeSource
    }

    override fun <E : Event> on(eventClass: KClass<E>, action: (E) -> Unit) {
        if (destroyed) {
            return
        }

        // Listeners are registered through the external path of the emitter, apart from the
        // internal error listeners added in init. Registration calls are ignored once destroyed.
        eventEmitter.onExternal(eventClass, action)
    }

    override fun <E : Event> next(eventClass: KClass<E>, action: (event: E) -> Unit) {
        if (destroyed) {
            return
        }

        eventEmitter.once(eventClass, action)
    }

    override fun <E : Event> off(eventClass: KClass<E>, action: (event: E) -> Unit) {
        if (destroyed) {
            return
        }

        eventEmitter.off(eventClass, action)
    }

    override fun <E : Event> off(action: (event: E) -> Unit) {
        if (destroyed) {
            return
        }

        eventEmitter.off(action)
    }

    override fun onStart() {
        if (destroyed) {
            return
        }

        store.dispatch(SettingsAction.SetAppInBackground(false))
    }

    override fun onResume() {
        if (destroyed) {
            return
        }

        // Only an active ad is resumed here. Regular content stays paused.
        store.dispatch(SettingsAction.SetAppInBackground(false))

        if (activePlayback?.isAd == true) {
            activePlayback?.play()
        }
    }

    override fun onPause() {
        // Nothing to do when paused
    }

    override fun onStop() {
        if (destroyed) {
            return
        }
        store.dispatch(SettingsAction.SetAppInBackground(true))

        // Pausing happens in two cases. One is remote disconnected and content playing: a playing
        // local session gets allowed = true and is paused. The other is an ad, which is paused
        // whatever the connection state. While connected and not in an ad, the method returns
        // after the background flag is set.
        val backgroundPlaybackAllowed =
            store.getVolumeStore().getConnectionState().value == ConnectionState.Disconnected &&
                activePlayback?.isPlaying == true

        if (!backgroundPlaybackAllowed && activePlayback?.isAd != true) {
            return
        }
        // Pause the player
        activePlayback?.pause()
    }

    private fun handleError(errorEvent: ErrorEvent) {
        // Every forwarded error unloads the current playback first, whatever its code.
        unload()
        // On license not found/authentication failed: release the player
        when (errorEvent.code) {
            PlayerErrorCode.LicenseKeyNotFound,
            PlayerErrorCode.LicenseAuthenticationFailed -> {
                // Only the two license failure codes release the whole player; other errors leave
                // it usable for a new load.
                destroy()
                if (!destroyed) releaseResources()
            }
            else -> {}
        }
    }

    internal fun postError(event: ErrorEvent) {
        // The error is handled later on the handler's thread, not inside the caller's stack.
        mainHandler.post { handleError(event) }
    }

    private fun releaseResources() {
        if (destroyed) {
            return
        }

        // The flag is set before any teardown, so a re-entrant destroy during release returns at
        // once.
        destroyed = true
        store.dispatch(SettingsAction.Release)
        // Listeners get the Destroy event while the playback and services still exist, because
        // disposal follows.
        eventEmitter.emit(PlayerEvent.Destroy())
        disposeActivePlayback()
        licensingService?.dispose()
        clockSynchronizationService.dispose()
        localVolumeProcessingService.dispose()
        remoteVolumeProcessingService?.dispose()
        // Cleared so the disposed sync object is no longer referenced.
        remoteVolumeProcessingService = null
        drmSessionManagerCache.releaseAll()
        exoPlayer.release()
    }

    override fun getLowLatency(): LowLatencyApi {
        // Falls back to a shared default low-latency object when nothing is loaded.
        return activePlayback?.lowLatencyApi ?: DefaultLowLatencyStore
    }

    private fun autoplayIfEnabled() {
        // While connecting or connected, autoplay is skipped so local playback does not start.
        if (store.getVolumeStore().getConnectionState().value.isConnectingOrConnected()) {
            return
        }

        if (configService.getPlayerConfig().playbackConfig.isAutoplayEnabled) {
            activePlayback?.play()
        }
    }

    private fun disposeActivePlayback() {
        // The field is cleared before dispose runs. Any call into the player during disposal finds
        // nothing active, and a repeated call disposes nothing twice.
        val playback = activePlayback
        activePlayback = null
        playback?.dispose()
    }
}
