/*
 * Provides a shared base for tracking the qualities of one track type on top of ExoPlayer. It
 * learns the qualities offered by the selected track group, follows the format actually fed to the
 * decoder, and lets callers pin a quality or return to auto through track selection overrides.
 * Analytics and playlist transition callbacks feed updateTrackGroup, which rebuilds the quality
 * list, and updateCurrentFormat, which turns a new input format into onQualityChanged.
 * selectQualityById rewrites the selector parameters and reports onCurrentQualityChanged.
 * Callbacks arrive only after attachListeners registers them, and both attachListeners and dispose
 * clear state through reset.
 */
package com.bitmovin.player.track2

import android.os.Handler
import android.util.Pair
import com.bitmovin.player.api.event.EventListener
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.api.media.Quality
import com.bitmovin.player.events.PlayerEventEmitter
import com.bitmovin.player.exoplayer.PlayerFacade
import com.bitmovin.player.media.HandlerUtils
import com.bitmovin.player.media.LabelResolver
import com.bitmovin.player.di.singletons.createOverridesBuilder
import com.bitmovin.player.di.singletons.trackSelectionOverrides
import com.bitmovin.player.source.ConfigService
import com.bitmovin.player.source.Disposable
import com.bitmovin.player.source.InternalSource
import com.bitmovin.player.source.SourceProvider
import com.bitmovin.player.trackselection.ControlledAdaptiveTrackSelection
import com.bitmovin.player.trackselection.TrackSelector
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.analytics.AnalyticsListener
import com.google.android.exoplayer2.decoder.DecoderReuseEvaluation
import com.google.android.exoplayer2.source.TrackGroup
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.trackselection.ExoTrackSelection
import com.google.android.exoplayer2.trackselection.TrackSelection
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.google.android.exoplayer2.trackselection.TrackSelectionOverrides
import java.util.UUID

internal abstract class TrackSelectionBase<E : Quality>(
    private val trackType: @C.TrackType Int,
    private val autoQuality: E,
    @JvmField protected val eventBus: PlayerEventEmitter,
    protected val sourceProvider: SourceProvider,
    @JvmField protected val eventStore: ConfigService,
    @JvmField protected val rendererMapping: PlayerFacade,
    @JvmField protected val trackSelector: TrackSelector,
    protected val selectionFactory: ExoTrackSelection.Factory,
    private val handler: Handler,
) : Disposable {
    /**
     * The track group last seen selected for this type; a change to it triggers refreshQualities.
     */
    protected var selectedGroup: TrackGroup? = null

    protected var selectedFormat: Format? = null
    /**
     * The quality requested through selectQualityById, or autoQuality after reset. It differs from
     * lastQuality, which follows the format actually being played.
     */
    protected var selectedQuality: E? = null
    private var disposed = false

    /**
     * Called from init right after reset, during base construction, so an override runs before the
     * subclass's own properties are initialized.
     */
    protected open fun onInitialize() {}

    protected abstract fun getActiveFormat(): Format?

    @JvmField protected val groupIndexResolver = object : ControlledAdaptiveTrackSelection.SelectedIndexListener {
        // Returns -1 when disposed, when disabled, when the proposed format has no known quality,
        // or when its label is null or equal to its id. Otherwise it returns the index in the same
        // group of the format whose id equals that label, or -1 if there is none.
        override fun selectIndex(group: TrackGroup, currentSelectedIndex: Int, newSelectedIndex: Int): Int {
            if (disposed || !isEnabled()) {
                return -1
            }

            val format = group.getFormat(newSelectedIndex)
            return when (findQualityById(format.id)) {
                null -> -1
                else -> {
                    when (val label = labelFor(format.id)) {
                        null, format.id -> -1
                        else -> indexOfFormatId(group, label)
                    }
                }
            }
        }
    }

    /**
     * The format is read at once but applied through the handler, so updateCurrentFormat runs on
     * the handler's thread after this listener returns.
     */
    private val playlistTransitionListener = EventListener<PlayerEvent.PlaylistTransition> {
        val selections = rendererMapping.getCurrentTrackSelections()
        if (findSelectionForType(selections) != null) {
            updateTrackGroup(selections)
            val activeFormat = getActiveFormat()
            handler.post { updateCurrentFormat(activeFormat) }
        }
    }

    private val analyticsListener = object : AnalyticsListener {
        override fun onAudioInputFormatChanged(
            eventTime: AnalyticsListener.EventTime,
            format: Format,
            decoderReuseEvaluation: DecoderReuseEvaluation?,
        ) {
            // Each instance handles only its own track type, and a disposed instance ignores
            // input.
            if (trackType == C.TRACK_TYPE_AUDIO && !disposed) {
                onFormatInput(eventTime, format)
            }
        }

        override fun onTracksChanged(
            eventTime: AnalyticsListener.EventTime,
            trackGroups: TrackGroupArray,
            trackSelections: TrackSelectionArray,
        ) {
            // No disposed check is made here because updateTrackGroup makes it.
            updateTrackGroup(trackSelections)
        }

        override fun onVideoInputFormatChanged(
            eventTime: AnalyticsListener.EventTime,
            format: Format,
            decoderReuseEvaluation: DecoderReuseEvaluation?,
        ) {
            if (trackType == C.TRACK_TYPE_VIDEO && !disposed) {
                onFormatInput(eventTime, format)
            }
        }
    }

    /**
     * Quality of the most recently applied input format.
     */
    @JvmField protected var lastQuality: E? = null

    /**
     * disposed is set last. Callbacks still in flight are stopped by their own disposed checks.
     */
    override fun dispose() {
        rendererMapping.removeAnalyticsListener(analyticsListener)
        eventBus.off(playlistTransitionListener)
        reset()
        disposed = true
    }

    /**
     * Clears state after registering, so the quality list stays empty until the next track change.
     */
    protected open fun attachListeners() {
        rendererMapping.addAnalyticsListener(analyticsListener)
        eventBus.on(PlayerEvent.PlaylistTransition::class.java, playlistTransitionListener)
        reset()
    }

    protected fun reset() {
        selectedFormat = null
        selectedGroup = null
        // Returns to autoQuality rather than null, while the other fields and the list are
        // emptied.
        selectedQuality = autoQuality
        lastQuality = null
        qualities.clear()
    }

    /**
     * Replaced wholesale by refreshQualities and emptied by reset. findQualityById and
     * groupIndexResolver search it.
     */
    @JvmField protected var qualities: MutableList<E> = mutableListOf()

    init {
        reset()
        onInitialize()
    }

    protected fun selectQualityById(id: String?) {
        if (id == null) {
            return
        }
        val rendererIndex = findRendererIndex(rendererMapping, trackType)
        // Returns quietly when the selector has no mapped track info yet.
        val trackGroups = trackSelector.currentMappedTrackInfo?.getTrackGroups(rendererIndex) ?: return
        // Matched without regard to case, so "AUTO" also resets.
        if (id.equals("auto", true)) {
            val parameters = trackSelector.parameters
            val oldOverrides = parameters.trackSelectionOverrides

            // we want to remove all overrides for this track type and not only the one for the active track group
            val newOverrides = oldOverrides.buildUpon()
            // Every override of this track type is cleared, across all of its groups.
            oldOverrides.asList().forEach { trackSelectionOverride ->
                if (trackSelectionOverride.trackType != trackType) return@forEach

                newOverrides.clearOverride(trackSelectionOverride.trackGroup)
            }

            val newParameters = parameters
                .buildUpon()
                .setTrackSelectionOverrides(newOverrides.build())
            // Reports auto through onCurrentQualityChanged only if a concrete quality was selected
            // before.
            trackSelector.setParameters(newParameters)
            setCurrentQuality(autoQuality)
            return
        }
        // Ids that are not in the current quality list are ignored, and choosing the quality
        // already selected does nothing.
        val quality = findQualityById(id) ?: return
        if (selectedQuality != null && quality.id == selectedQuality?.id) {
            return
        }
        // Holds the group and track index of the first group containing the id. For example, group
        // 1 at track 3 gives an override on trackGroups[1] with [3]. setOverrideForType replaces
        // any earlier override of this type.
        val trackIndexes = findTrackIndexes(trackGroups, id) ?: return
        val parameters = trackSelector.parameters
        val parameterBuilder = parameters.createOverridesBuilder()
            .setOverrideForType(
                TrackSelectionOverrides.TrackSelectionOverride(
                    trackGroups[trackIndexes.first],
                    listOf(trackIndexes.second),
                ),
            )
            .build()
        val newParameters = parameters.buildUpon()
            .setTrackSelectionOverrides(parameterBuilder)
            .build()
        trackSelector.setParameters(newParameters)
        setCurrentQuality(quality)
    }

    protected abstract fun labelFor(id: String?): String?

    private fun applyQualityChange(previous: E?, current: E?) {
        // Set before the callback, so code reading lastQuality inside onQualityChanged already
        // sees the new value.
        lastQuality = current
        onQualityChanged(previous, current)
    }

    private fun onFormatInput(eventTime: AnalyticsListener.EventTime, format: Format) {
        // Only formats of the currently playing window are applied
        if (eventTime.currentWindowIndex != eventTime.windowIndex) {
            return
        }
        updateCurrentFormat(format)
    }

    protected fun updateCurrentFormat(format: Format?) {
        // A repeated format gives no callback. A null format yields a null quality and reports the
        // change from lastQuality to null.
        if (HandlerUtils.areEqual(format, selectedFormat)) {
            return
        }
        val newQuality = format?.let(::createQuality)
        val previousQuality = lastQuality
        selectedFormat = format
        applyQualityChange(previousQuality, newQuality)
    }

    private fun updateTrackGroup(selections: TrackSelectionArray) {
        if (disposed) {
            return
        }
        // This is the group of the first selection whose format matches this type. A null group
        // empties the quality list.
        val selectedGroup = findSelectionForType(selections)?.trackGroup
        if (!HandlerUtils.areEqual(this.selectedGroup, selectedGroup)) {
            this.selectedGroup = selectedGroup
            refreshQualities(selectedGroup)
        }
    }

    /**
     * Primary formats go to onPeriodFormat instead of the list, and the rest become qualities in
     * group order. For example, a group of four formats with index 0 primary yields three
     * qualities.
     */
    protected open fun refreshQualities(group: TrackGroup?) {
        val result = mutableListOf<E>()
        if (group != null) {
            for (index in 0 until group.length) {
                val format: Format = group.getFormat(index)
                if (isPrimaryFormat(group, index, format)) {
                    onPeriodFormat(sourceProvider.activeSource, format)
                } else {
                    result.add(createQuality(format))
                }
            }
        }
        qualities = result
    }

    /**
     * The label comes from the active source's config. A labeled copy is made only when it differs
     * from the format's own label.
     */
    protected fun createQuality(format: Format): E {
        val base = format.toQuality()
        val config = sourceProvider.activeSource?.config
        val label = LabelResolver.resolveLabel(config, base)
        return if (!HandlerUtils.areEqual(label, base.label)) {
            createLabeledQuality(base, label)
        } else {
            base
        }
    }

    /**
     * Elements may be null and are cast to ExoTrackSelection. The first selection whose selected
     * format's MIME type matches this track type wins.
     */
    private fun findSelectionForType(array: TrackSelectionArray): TrackSelection? {
        for (i in 0 until array.length) {
            val selection = array[i] as ExoTrackSelection?
            if (selection != null) {
                val format = selection.selectedFormat
                if (format != null && matchesTrackType(format.sampleMimeType)) {
                    return selection
                }
            }
        }
        return null
    }

    /**
     * Returns the first match, so duplicate ids resolve to the earliest quality.
     */
    protected fun findQualityById(id: String?): E? {
        return qualities.find { it.id == id }
    }

    protected abstract fun isEnabled(): Boolean

    /**
     * Callbacks fire only when the quality actually differs.
     */
    private fun setCurrentQuality(quality: E) {
        if (HandlerUtils.areEqual(selectedQuality, quality)) {
            return
        }
        val oldQuality = selectedQuality
        selectedQuality = quality
        onCurrentQualityChanged(oldQuality, quality)
    }

    protected abstract fun Format.toQuality(): E

    protected abstract fun createLabeledQuality(base: E, label: String?): E

    protected abstract fun onQualityChanged(oldQuality: E?, newQuality: E?)
    protected abstract fun onCurrentQualityChanged(oldQuality: E?, newQuality: E)
    protected abstract fun onPeriodFormat(source: InternalSource?, format: Format)
    protected abstract fun matchesTrackType(sampleMimeType: String?): Boolean
    protected abstract fun isPrimaryFormat(group: TrackGroup, index: Int, format: Format): Boolean

    companion object {
        @JvmStatic protected fun newRandomId(): String {
            return UUID.randomUUID().toString()
        }

        /**
         * Returns the first renderer whose type equals trackType, or -1 if none does.
         */
        @JvmStatic protected fun findRendererIndex(rendererMapping: PlayerFacade, trackType: @C.TrackType Int): Int {
            for (rendererIndex in 0 until rendererMapping.getRendererCount()) {
                if (rendererMapping.getRendererType(rendererIndex) == trackType) {
                    return rendererIndex
                }
            }
            return -1
        }

        /**
         * Scans groups in order and returns the group and track index of the first format with
         * that id, or null if none has it.
         */
        fun findTrackIndexes(array: TrackGroupArray, id: String?): Pair<Int, Int>? {
            for (i in 0 until array.length) {
                val trackGroup = array[i]
                val trackIndex = indexOfFormatId(trackGroup, id)
                if (trackIndex >= 0) {
                    return Pair(i, trackIndex)
                }
            }
            return null
        }

        /**
         * Formats with a null id never match, even when id is null.
         */
        protected fun indexOfFormatId(group: TrackGroup, id: String?): Int {
            for (trackIndex in 0 until group.length) {
                val trackId = group.getFormat(trackIndex).id
                if (trackId != null && trackId == id) {
                    return trackIndex
                }
            }
            return -1
        }
    }
}
