/*
 * Keeps the active source's metadata schedule in step with playback and turns its entries into
 * Metadata player events. On construction it registers a PlaylistManager with the player facade,
 * attaches the active source's schedule and subscribes to playback events. Dispose undoes each of
 * these steps. A starting seek or time shift disables the schedule, and the matching finished
 * event re-enables it and moves it to the target read from the store. Each TimeChanged advances
 * the schedule on a coroutine scope.
 */
package com.bitmovin.player.dashmetadata

import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.di.singletons.MetadataTrack
import com.bitmovin.player.di.singletons.ScopeProvider
import com.bitmovin.player.di.singletons.secondsToMicros
import com.bitmovin.player.events.PlayerEventEmitter
import com.bitmovin.player.exoplayer.PlayerFacade
import com.bitmovin.player.playback.PlayerAction
import com.bitmovin.player.source.InternalSource
import com.bitmovin.player.source.SourceProvider
import com.bitmovin.player.store.PlayerStateStore2
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

internal class MetadataSynchronizer @Inject constructor(
    scopeProvider: ScopeProvider,
    private val store: PlayerStateStore2,
    private val eventEmitter: PlayerEventEmitter,
    private val sourceProvider: SourceProvider,
    private val exoPlayer: PlayerFacade
) : MetadataSyncListener {
    /**
     * One instance serves as both player listener and metadata-decoded callback, and dispose
     * removes it from both.
     */
    private val playerListener = PlaylistManager(scopeProvider, store, sourceProvider, eventEmitter, exoPlayer)

    /**
     * Runs the advanceTo calls from TimeChanged. It is cancelled in dispose.
     */
    private val scope: CoroutineScope = scopeProvider.createScope()

    // Set after a source change or playback end; the next Playing event then re-enables the metadata track
    private var canEmit: Boolean = true

    init {
        exoPlayer.addListener(playerListener)
        exoPlayer.addMetadataDecodedCallback(playerListener)

        // Attaches the schedule of whichever source is already active at construction. With a null
        // from there is nothing to detach.
        switchSource(null, currentSource())

        eventEmitter.on(PlayerEvent.PlaylistTransition::class, this::onPlaylistTransition)

        eventEmitter.on(PlayerEvent.Playing::class, this::onPlaying)
        eventEmitter.on(PlayerEvent.TimeShifted::class, this::onTimeShifted)
        eventEmitter.on(PlayerEvent.TimeShift::class, this::onTimeShift)
        eventEmitter.on(PlayerEvent.Seeked::class, this::onSeeked)
        eventEmitter.on(PlayerEvent.Seek::class, this::onSeek)
        eventEmitter.on(PlayerEvent.PlaybackFinished::class, this::onPlaybackFinished)
        eventEmitter.on(PlayerEvent.TimeChanged::class, this::onTimeChanged)
    }

    override fun dispose() {
        playerListener.dispose()
        scope.cancel()
        exoPlayer.removeMetadataDecodedCallback(playerListener)
        exoPlayer.removeListener(playerListener)

        eventEmitter.off(this::onPlaylistTransition)

        eventEmitter.off(this::onPlaying)
        eventEmitter.off(this::onTimeShifted)
        eventEmitter.off(this::onTimeShift)
        eventEmitter.off(this::onSeeked)
        eventEmitter.off(this::onSeek)
        eventEmitter.off(this::onPlaybackFinished)
        eventEmitter.off(this::onTimeChanged)
    }

    /**
     * Set as the schedule's listener by switchSource. Each reported item is emitted with its
     * metadata and type.
     */
    private fun onMetadataEncountered(time: Long, data: MetadataItem) {
        this.eventEmitter.emit(PlayerEvent.Metadata(data.metadata, data.type))
    }

    private fun currentSource(): MetadataTrack<MetadataItem>? {
        return this.sourceProvider.activeSource?.metadataSchedule
    }

    /**
     * Hands the listener from the old schedule to the new one and clears the start times kept by
     * the playlist manager. Setting canEmit lets the next Playing position the new schedule.
     */
    private fun onPlaylistTransition(event: PlayerEvent.PlaylistTransition) {
        switchSource(
            (event.from as InternalSource).metadataSchedule,
            (event.to as InternalSource).metadataSchedule
        )
        canEmit = true
        playerListener.clearStartTimes()
    }

    /**
     * The old schedule loses its listener and is reset, so it cannot emit afterwards. Either side
     * may be null, and then that half is skipped.
     */
    private fun switchSource(from: MetadataTrack<MetadataItem>?, to: MetadataTrack<MetadataItem>?) {
        from?.let {
            it.setListener(null)
            it.reset()
        }

        to?.let {
            it.setListener(this::onMetadataEncountered)
            it.enable()
        }
    }

    private fun onPlaying(event: PlayerEvent.Playing) {
        // Because applySeekTarget clears canEmit, later Playing events, such as after a pause, do
        // not re-seek the schedule.
        if (!canEmit) return
        applySeekTarget(event.time)
    }

    /**
     * Disabling the schedule while the seek or time shift is in progress keeps the entries it
     * jumps over from being emitted.
     */
    private fun onSeek(event: PlayerEvent.Seek) {
        disableSource(event.to.time)
    }

    private fun onTimeShift(event: PlayerEvent.TimeShift) {
        disableSource(event.target)
    }

    private fun onSeeked(event: PlayerEvent.Seeked) {
        // Reads the target from the store's playhead mode rather than from the event.
        applySeekTarget(seekTarget())
    }

    private fun onTimeShifted(event: PlayerEvent.TimeShifted) {
        applySeekTarget(seekTarget())
    }

    private fun onPlaybackFinished(event: PlayerEvent.PlaybackFinished) {
        // Resetting the schedule and setting canEmit lets a replay position the schedule again on
        // its first Playing.
        currentSource()?.reset()
        canEmit = true
    }

    private fun onTimeChanged(event: PlayerEvent.TimeChanged) {
        currentSource()?.let {
            // The schedule works in microseconds, while the event time is in seconds.
            scope.launch {
                it.advanceTo(secondsToMicros(event.time))
            }
        }
    }

    /**
     * The target of the last seek or time shift, from the store's playhead mode; null after a reset.
     */
    private fun seekTarget(): Double? = when (val playheadMode = store.state.playheadMode.value) {
        is PlayerAction.Seek -> playheadMode.to.position
        is PlayerAction.TimeShift -> playheadMode.to
        else -> null
    }

    private fun disableSource(target: Double) {
        currentSource()?.disable()
    }

    /**
     * Enables the schedule before seeking it. A null target, meaning the playhead mode is neither
     * Seek nor TimeShift, only re-enables the schedule in place. Clearing canEmit here means that
     * a Seeked or TimeShifted also uses up the pending Playing re-sync.
     */
    private fun applySeekTarget(seekTarget: Double?) {
        canEmit = false
        currentSource()?.enable()

        if (seekTarget != null) {
            currentSource()?.seekTo(secondsToMicros(seekTarget))
        }
    }
}
