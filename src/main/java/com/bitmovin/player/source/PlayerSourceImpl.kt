/*
 * Implements a player source whose data comes from a SourceBundle attached by the player: getters
 * read the store's active selection, and setters forward to the bundle's track selector. Until
 * attachBundle is called, or after unload clears the bundle, most getters fall back to null, empty
 * lists, a duration of -1.0 or Unloaded, while services that need a bundle throw through
 * failNotAttached. While the volume store's connection state is connected or disconnecting, track
 * lists come from the remote selection and quality changes are ignored. Event subscriptions go
 * straight to the emitter passed in at construction and work whether or not a bundle is attached.
 */
package com.bitmovin.player.source

import com.bitmovin.player.api.TimeRange
import com.bitmovin.player.api.buffer.BufferLevel
import com.bitmovin.player.api.buffer.BufferType
import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.api.media.MediaType
import com.bitmovin.player.api.media.audio.AudioTrack
import com.bitmovin.player.api.media.audio.quality.AudioQuality
import com.bitmovin.player.api.media.subtitle.SubtitleTrack
import com.bitmovin.player.api.media.thumbnail.Thumbnail
import com.bitmovin.player.api.media.video.quality.VideoQuality
import com.bitmovin.player.api.source.LoadingState
import com.bitmovin.player.api.source.SourceConfig
import com.bitmovin.player.audio.AudioTrackIdStorage
import com.bitmovin.player.audio2.AudioQualitySource as AudioQualityId
import com.bitmovin.player.audioselection.effectiveQuality
import com.bitmovin.player.state.isConnectedOrDisconnecting
import com.bitmovin.player.dashmetadata.MetadataItem
import com.bitmovin.player.deficiency.SourceEventSink
import com.bitmovin.player.di.MediaSourceFactory
import com.bitmovin.player.di.singletons.MetadataTrack
import com.bitmovin.player.di.singletons.millisToSeconds as toSeconds
import com.bitmovin.player.events.EmitterAttachable
import com.bitmovin.player.quality.AutoVideoQuality
import com.bitmovin.player.source2.CustomDrmSessionManagerProvider
import com.bitmovin.player.store.activeAvailableAudioQualities as activeAudioQualities
import com.bitmovin.player.store.activeAvailableAudioTracks as activeAudioTracks
import com.bitmovin.player.store.activeSelectedAudio
import com.bitmovin.player.store.activeAvailableSubtitleTracks as activeSubtitleTracks
import com.bitmovin.player.store.activeAvailableVideoQualities as activeVideoQualities
import com.bitmovin.player.store.ActiveSelection
import com.bitmovin.player.store.SourceAction
import com.bitmovin.player.timeline.isLive
import kotlin.reflect.KClass

internal class PlayerSourceImpl(
    override val id: String,
    override val config: SourceConfig,
    @Transient private val eventEmitter: EmitterAttachable
) : InternalSource {
    /**
     * The only mutable state: every store, service and selector call goes through it, so replacing
     * or clearing it switches all getters at once.
     */
    @Transient
    private var bundle: SourceBundle? = null

    private fun getStore() = bundle?.store

    override fun getBufferLevel(bufferType: BufferType, mediaType: MediaType): BufferLevel {
        // Without a bundle or level provider, this returns a BufferLevel built from 0.0, 0.0 and
        // the requested media and buffer types.
        return bundle?.bufferLevelProvider?.getLevel(bufferType, mediaType) ?: BufferLevel(0.0, 0.0, mediaType, bufferType)
    }

    /**
     * These getters throw when no bundle is attached, unlike the nullable getters below, so they
     * must only be read after attachBundle.
     */
    override val audioTrackIdStorage: AudioTrackIdStorage
        get() = bundle?.audioTrackIdStorage ?: failNotAttached()

    override val deficiencyService: SourceEventSink
        get() = bundle?.deficiencyService ?: failNotAttached()

    /**
     * This is always the constructor's emitter, so it stays available without a bundle.
     */
    override val metadataManager: EmitterAttachable get() = eventEmitter

    override val drmSessionManagerProvider: CustomDrmSessionManagerProvider
        get() = bundle?.drmSessionManagerProvider ?: failNotAttached()

    override val metadataSchedule: MetadataTrack<MetadataItem>? get() = bundle?.metadataSchedule

    override val mediaSourceFactory: MediaSourceFactory
        get() = bundle?.mediaSourceFactory ?: failNotAttached()

    /**
     * Only the bundle is dropped; the emitter is untouched, and attachBundle can attach a new
     * bundle later.
     */
    override fun unload() {
        bundle = null
    }

    override fun attachBundle(bundle: SourceBundle) {
        this.bundle = bundle
    }

    private fun selection(): ActiveSelection? = getStore()?.selection

    /**
     * Whether the connection state is connected or disconnecting. Track lists then come from the
     * synced state and quality changes are ignored.
     */
    private fun isSourceLocked(): Boolean {
        // A missing store, volume store or connection state counts as unlocked.
        val connectionState = getStore()?.getVolumeStore()?.connectionState?.value ?: return false
        return connectionState.isConnectedOrDisconnecting()
    }

    override val selectedAudioTrack: AudioTrack?
        get() {
            // A detached source reports no track before any lock or selection lookup.
            if (bundle == null) return null
            return if (isSourceLocked()) {
                selection()?.remoteSelectedAudioTrack?.value
            } else {
                selection()?.activeSelectedAudio()?.track
            }
        }
    override val selectedSubtitleTrack: SubtitleTrack?
        get() {
            if (bundle == null) return null
            return if (isSourceLocked()) {
                selection()?.remoteSelectedSubtitleTrack?.value
            } else {
                // Forced subtitle tracks are not reported as selected
                val selected = selection()?.selectedSubtitleTrack?.value
                if (selected?.isForced == true) null else selected
            }
        }
    override val selectedAudioQuality: AudioQuality?
        get() {
            if (isSourceLocked()) {
                // AUTO while locked
                return AudioQualityId.AUTO
            }
            // Without a selection or an active audio entry, no quality is reported; otherwise the
            // entry's effective quality is used.
            val active = selection()?.activeSelectedAudio() ?: return null

            return active.effectiveQuality
        }
    override val selectedVideoQuality: VideoQuality?
        get() {
            return if (isSourceLocked()) {
                // AUTO while locked
                AutoVideoQuality.AUTO
            } else {
                selection()?.selectedVideoQuality?.value
            }
        }
    override val availableAudioTracks: List<AudioTrack>
        get() {
            return if (isSourceLocked()) {
                // While locked, the remote list is returned as it is.
                selection()?.remoteAudioTracks?.value ?: emptyList()
            } else {
                selection()?.activeAudioTracks() ?: emptyList()
            }
        }
    override val availableSubtitleTracks: List<SubtitleTrack>
        get() {
            return if (isSourceLocked()) {
                // The remote list is not filtered for forced tracks, unlike the local list below.
                selection()?.remoteSubtitleTracks?.value ?: emptyList()
            } else {
                // Forced tracks are left out locally, matching selectedSubtitleTrack, which never
                // reports a forced track.
                selection()?.activeSubtitleTracks()?.filter { !it.isForced } ?: emptyList()
            }
        }
    /**
     * The value is -1.0 when there is no bundle or no duration service.
     */
    override val duration: Double
        get() = bundle?.durationService?.duration ?: -1.0
    /**
     * The state is Unloaded when there is no selection or the loading state holds no value.
     */
    override val loadingState: LoadingState
        get() = selection()?.loadingState?.value ?: LoadingState.Unloaded
    override val seekableRange: TimeRange
        get() = computeSeekableRange()

    override val isActive: Boolean
        get() {
            // This is true only when the attached store's active source id equals this id, so a
            // detached source is never active.
            return getStore()?.state?.activeSourceId?.value == id
        }
    override val isAttachedToPlayer: Boolean
        get() = bundle != null
    override val availableVideoQualities: List<VideoQuality>
        get() {
            // Locked sources expose no qualities, matching the AUTO values reported by the
            // selected quality getters.
            return if (isSourceLocked()) {
                emptyList()
            } else {
                selection()?.activeVideoQualities() ?: emptyList()
            }
        }
    override val availableAudioQualities: List<AudioQuality>
        get() {
            return if (isSourceLocked()) {
                emptyList()
            } else {
                selection()?.activeAudioQualities() ?: emptyList()
            }
        }

    override fun getThumbnail(time: Double): Thumbnail? =
        bundle?.thumbnailService?.getThumbnail(time)

    override fun removeSubtitleTrack(trackId: String) {
        // No-op while locked
        if (isSourceLocked()) return
        val active = selection() ?: return
        // Ids not in the active subtitle list do nothing, including ids that are unknown or
        // already removed.
        val track = active.activeSubtitleTracks()?.find { it.id == trackId } ?: return
        // Deselect the track first if it is the currently selected one
        if (active.selectedSubtitleTrack.value?.id == trackId) {
            // The track is deselected before the denylist action is dispatched, so the selector no
            // longer holds the track being removed.
            bundle?.mediaTrackSelector?.setSubtitleTrack(null)
        }
        bundle?.store?.dispatch(SourceAction.DenylistSubtitleTrack(sourceId = id, track = track))
    }

    override fun setAudioQuality(qualityId: String) {
        // No-op while locked
        if (isSourceLocked()) return
        bundle?.mediaTrackSelector?.setAudioQuality(qualityId)
    }

    override fun setVideoQuality(qualityId: String) {
        if (isSourceLocked()) {
            return
        }
        bundle?.mediaTrackSelector?.setVideoQuality(qualityId)
    }

    /**
     * Audio and subtitle track changes are forwarded even while locked; only the quality setters
     * and subtitle removal check the lock.
     */
    override fun setAudioTrack(trackId: String) {
        bundle?.mediaTrackSelector?.setAudioTrack(trackId)
    }

    override fun setSubtitleTrack(trackId: String?) {
        bundle?.mediaTrackSelector?.setSubtitleTrack(trackId)
    }

    private fun computeSeekableRange(): TimeRange {
        // A missing selection or missing window information gives a 0 to 0 range.
        val sel = selection() ?: return TimeRange(0.0, 0.0)
        val windowInfo = sel.windowInformation.value ?: return TimeRange(0.0, 0.0)
        // Live windows also give 0 to 0. Otherwise the range runs from 0 to the window duration,
        // for example 120000 ms gives 0 to 120.
        if (windowInfo.isLive) {
            return TimeRange(0.0, 0.0)
        }
        val duration = windowInfo.duration.toSeconds()
        return TimeRange(0.0, duration)
    }

    override fun <E : SourceEvent> on(eventClass: KClass<E>, action: (E) -> Unit) {
        // Subscriptions go to the emitter directly and need no bundle.
        eventEmitter.subscribe(eventClass, action)
    }

    override fun <E : SourceEvent> next(eventClass: KClass<E>, action: (E) -> Unit) {
        // next registers a one-shot listener through the emitter's once.
        eventEmitter.once(eventClass, action)
    }

    override fun <E : SourceEvent> off(eventClass: KClass<E>, action: (E) -> Unit) {
        eventEmitter.off(eventClass, action)
    }

    override fun <E : SourceEvent> off(action: (E) -> Unit) {
        // This removes the action without a class filter.
        eventEmitter.off(action)
    }
}
