/*
 * Routes player API calls either to the local engine or to an optional cast player, choosing a
 * target on every call. Two selectors decide the target. activePlayer picks the remote player
 * while a cast session is casting or still connecting, and it serves play, pause, seek and the
 * paused and playing flags. castingPlayer picks the remote player only while actually casting, and
 * it serves most playback data, ad calls and time shifting. Construction prepares the playlist
 * locally and on the remote loader. dispose tears down the services, both players and the source
 * registry, then clears playback state from the shared store.
 */
package com.bitmovin.player.source

import com.bitmovin.player.api.advertising.AdItem
import com.bitmovin.player.api.buffer.BufferApi
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.api.live.LowLatencyApi
import com.bitmovin.player.api.media.audio.quality.AudioQuality
import com.bitmovin.player.api.media.video.quality.VideoQuality
import com.bitmovin.player.api.playlist.PlaylistConfig
import com.bitmovin.player.api.vr.VrApi
import com.bitmovin.player.audio.CastAudioSync
import com.bitmovin.player.buffer.BufferLoadController
import com.bitmovin.player.cast.CastEventHandler
import com.bitmovin.player.cast.CastQueueController
import com.bitmovin.player.cast.CastRemoteControl
import com.bitmovin.player.core.PlayerEngine as InternalPlayer
import com.bitmovin.player.dashmetadata.MetadataSyncListener
import com.bitmovin.player.events.PlayerEventEmitter
import com.bitmovin.player.lowlatency.CastAwareLowLatencyApi
import com.bitmovin.player.playlist2.Playlist as InternalPlaylistApi
import com.bitmovin.player.playlist2.PlaylistTransitionListener as PlaylistTransitioningService
import com.bitmovin.player.source2.DiscontinuityTracker
import com.bitmovin.player.store.PlaybackAction
import com.bitmovin.player.store.PlaybackState
import com.bitmovin.player.store.PlayerStateStore2
import com.bitmovin.player.storage.ImpressionTracker
import com.bitmovin.player.subtitle2.CastSubtitleSync
import com.bitmovin.player.subtitle2.SubtitleTrackSync
import com.bitmovin.player.timeline.PlaybackTimeTranslator
import com.bitmovin.player.timeline.PlayheadModeController
import com.bitmovin.player.track2.VideoQualityTracker
import com.bitmovin.player.vr.VrApiRouter
import javax.inject.Inject

/**
 * Facade over the local and the optional remote player. Calls are routed to the remote player
 * while casting (or while a cast session is active), otherwise to the local player.
 */
internal class PlayerFacade @Inject constructor(
    playlistConfig: PlaylistConfig,
    private val store: PlayerStateStore2,
    private val eventEmitter: PlayerEventEmitter,
    private val sourceRegistry: SourceRegistry,
    private val sourceProvider: SourceProvider,
    private val localSourceLoader: LocalSourceLoader,
    private val localPlayer: FeatureModule,
    private val impressionService: ImpressionTracker?,
    private val playlistTransitioningService: PlaylistTransitioningService,
    private val exoPlayerPlaybackStateTranslator: ExoPlayerStateTranslator,
    private val playbackProcessingService: PlaybackProcessingService,
    private val playheadModeProcessingService: PlayheadModeController,
    override val playlistApi: InternalPlaylistApi,
    override val bufferApi: BufferApi,
    private val bufferSettingsProcessingService: BufferLoadController,
    private val metadataService: MetadataSyncListener,
    private val activePeriodTranslator: DiscontinuityTracker,
    private val playbackQualityTranslator: VideoQualityTracker,
    private val externallyControlledSubtitleHandler: SubtitleTrackSync,
    private val playbackTimeTranslator: PlaybackTimeTranslator,
    private val startOffsetService: StartOffsetService,
    private val remoteControlApi: CastRemoteControl?,
    private val remoteSourceLoader: CastQueueController?,
    private val remotePlayer: RemotePlayer?,
    private val castTransitioner: CastEventHandler?,
    private val remoteSelectedSubtitleTrackProcessor: CastSubtitleSync?,
    private val remoteSelectedAudioTrackProcessor: CastAudioSync?,
) : PlayerApi {
    // Both APIs are built once at construction and get the same local player, remote player and
    // remote control, so they can make their own routing decision on each call.
    override val lowLatencyApi: LowLatencyApi =
        CastAwareLowLatencyApi(localPlayer, remotePlayer, remoteControlApi)
    override val vrApi: VrApi = VrApiRouter(localPlayer, remotePlayer, remoteControlApi)

    // Kotlin runs property initializers and init blocks in declaration order, so lowLatencyApi and
    // vrApi already exist here; the properties declared below are getters and need no
    // initialization.
    init {
        localSourceLoader.preparePlaylist(playlistConfig)
        // This is skipped when there is no remote loader; the initial speed falls back to 1.0 when
        // there is no remote player, and a remote speed of 1.5f is passed as 1.5.
        remoteSourceLoader?.loadPlaylist(
            playlistConfig,
            remotePlayer?.playbackSpeed?.toDouble() ?: 1.0,
        )
    }

    // Routes to the remote player while a cast session is connecting or casting; with no remote
    // player it always falls back to the local player.
    private val activePlayer: InternalPlayer
        get() = if (remotePlayer?.takeIf { isRemoteActive } != null) remotePlayer else localPlayer

    // This is narrower than activePlayer because connecting does not count: with isCasting false
    // and isConnecting() true, activePlayer is the remote player but castingPlayer is still the
    // local player.
    private val castingPlayer: InternalPlayer
        get() = if (remotePlayer?.takeIf { remoteControlApi?.isCasting == true } != null) remotePlayer else localPlayer

    // This resets the local player, then releases the remote queue loader, the remote player and
    // the cast event handler; each optional part is skipped when it was not injected.
    private fun disposeRemote() {
        localPlayer.reset()
        remoteSourceLoader?.dispose()
        remotePlayer?.disposeAll()
        castTransitioner?.release()
    }

    // This disposes every processing and translating service; the impression tracker and the
    // remote subtitle and audio processors are optional and skipped when null.
    private fun disposeAll() {
        impressionService?.dispose()
        bufferSettingsProcessingService.dispose()
        playbackProcessingService.dispose()
        playheadModeProcessingService.dispose()
        metadataService.dispose()
        playlistTransitioningService.dispose()
        exoPlayerPlaybackStateTranslator.dispose()
        activePeriodTranslator.dispose()
        playbackQualityTranslator.dispose()
        remoteSelectedSubtitleTrackProcessor?.dispose()
        remoteSelectedAudioTrackProcessor?.dispose()
        externallyControlledSubtitleHandler.dispose()
        playbackTimeTranslator.dispose()
        startOffsetService.dispose()
    }

    // This is false when there is no remote control; isConnecting() is only queried when isCasting
    // is false.
    private val isRemoteActive: Boolean
        get() = remoteControlApi?.run { isCasting || isConnecting() } ?: false

    override val activeSource: InternalSource?
        get() = sourceProvider.activeSource

    // Quality data follows castingPlayer, so while a session is only connecting it still comes
    // from the local player.
    override val videoQuality: VideoQuality?
        get() = castingPlayer.playbackVideoData

    override fun unload() {
        remotePlayer?.stopRemote()
    }

    override val audioQuality: AudioQuality?
        get() = castingPlayer.playbackAudioData

    // Transport commands follow activePlayer, so a play, pause or seek issued while a session is
    // connecting already goes to the remote player.
    override fun pause() {
        activePlayer.pause()
    }

    override fun play() {
        activePlayer.play()
    }

    override fun preload() {
        store.dispatch(PlaybackAction.Reset)
    }

    override fun scheduleAd(adItem: AdItem) {
        castingPlayer.scheduleAd(adItem)
    }

    override fun seek(time: Double) {
        activePlayer.seek(time)
    }

    // The local player always takes the cap so it still holds after casting ends; the remote
    // player only gets it while casting, not while connecting.
    override fun setMaxSelectableVideoBitrate(bitrate: Int) {
        localPlayer.setMaxVideoBitrate(bitrate)
        if (remoteControlApi?.isCasting == true) {
            remotePlayer?.setBitrate(bitrate)
        }
    }

    // Both players receive the speed so whichever one is routed to later already uses it; a
    // missing remote player is skipped.
    override fun setPlaybackSpeed(speed: Float) {
        remotePlayer?.setPlaybackSpeed(speed)
        localPlayer.setPlaybackSpeed(speed)
    }

    override fun skipAd() {
        castingPlayer.skipAd()
    }

    // Services are disposed before the players and the registry, and the Inactive event is emitted
    // last, once all teardown has run.
    override fun dispose() {
        disposeAll()
        localPlayer.dispose()
        disposeRemote()
        sourceRegistry.dispose()
        // This removes the PlaybackState entry from the shared store so it no longer holds
        // playback state for this player.
        store.removeState(PlaybackState::class, null)
        eventEmitter.emit(PlayerEvent.Inactive())
    }

    // Time and frame values follow castingPlayer, unlike isPaused and isPlaying, which follow
    // activePlayer.
    override val currentTime: Double
        get() = castingPlayer.currentTime

    override val currentVideoFrameRate: Float
        get() = castingPlayer.currentVideoFrameRate

    override val droppedVideoFrames: Int
        get() = castingPlayer.droppedVideoFrames

    override val duration: Double
        get() = castingPlayer.duration

    override val maxTimeShift: Double
        get() = castingPlayer.maxTimeShift

    override val playbackSpeed: Float
        get() = castingPlayer.playbackSpeed

    override val playbackTimeOffsetToAbsoluteTime: Double
        get() = castingPlayer.playbackTimeOffsetToAbsoluteTime

    override val playbackTimeOffsetToRelativeTime: Double
        get() = castingPlayer.playbackTimeOffsetToRelativeTime

    override val timeShift: Double
        get() = castingPlayer.timeShift

    override val isAd: Boolean
        get() = castingPlayer.isAd

    override val isLive: Boolean
        get() = localPlayer.isLive

    // These flags use the same selector as play and pause, so they report on the player that those
    // commands reach.
    override val isPaused: Boolean
        get() = activePlayer.isPaused

    override val isPlaying: Boolean
        get() = activePlayer.isPlaying

    override val isStalled: Boolean
        get() = castingPlayer.isStalled

    override fun timeShift(offset: Double) {
        // For a player that does not report live, the call is dropped with no error; the check and
        // the shift both read castingPlayer, so they target the same player.
        if (castingPlayer.isLive) {
            castingPlayer.timeShift(offset)
        }
    }
}
