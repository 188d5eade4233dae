/*
 * Turns the playlist's internal sources into ExoPlayer media sources and keeps the shared
 * TrackSelector in step with the playlist. preparePlaylist builds all media sources first. It then
 * resets the selector: parameter override, empty codec-priority maps, unsupported-track listener
 * and bitrate cap. After that it registers each source's codec priorities, sets tunneling and only
 * then hands the list to the player. addSource and removeSource change one entry, register or drop
 * that source's priorities by its id, and recompute tunneling. Failures while building or
 * preparing surface as PlayerException subclasses.
 */
package com.bitmovin.player.source

import android.content.Context
import com.bitmovin.player.api.PlayerConfig
import com.bitmovin.player.api.deficiency.PlayerErrorCode
import com.bitmovin.player.api.deficiency.SourceErrorCode
import com.bitmovin.player.api.deficiency.SourceWarningCode
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.api.playlist.PlaylistConfig
import com.bitmovin.player.api.vr.VrContentType
import com.bitmovin.player.deficiency.DeficiencyMessageResolver
import com.bitmovin.player.error.PlayerException
import com.bitmovin.player.exoplayer.PlayerFacade
import com.bitmovin.player.core.internalSources as toInternalSources
import com.bitmovin.player.trackselection.TrackParametersProvider
import com.bitmovin.player.trackselection.TrackSelector
import com.bitmovin.player.di.singletons.AndroidVersion
import com.google.android.exoplayer2.drm.UnsupportedDrmException
import com.google.android.exoplayer2.source.MediaSource
import javax.inject.Inject

internal class LocalSourceLoader @Inject constructor(
    private val context: Context,
    private val playerConfig: PlayerConfig,
    private val sourceProvider: SourceProvider,
    private val trackSelector: TrackSelector,
    private val trackSelectorParameterConfigurator: TrackParametersProvider,
    private val exoPlayer: PlayerFacade
) {

    /**
     * Throws SourceErrorException for the first source whose media source cannot be built, before
     * the track selector is touched. Throws PlayerErrorException if the player then rejects the
     * list.
     */
    @Throws(PlayerException::class)
    fun preparePlaylist(playlistConfig: PlaylistConfig) {
        val mediaSources = playlistConfig.toInternalSources().map { source ->
            createMediaSource(source)
        }

        // Must run before the codec priorities are applied, because it replaces both priority maps
        // with empty ones and would wipe anything registered earlier.
        configureTrackSelector()
        playlistConfig.toInternalSources().forEach { source ->
            applyCodecPriorities(source)
        }
        // Decides on tunneling from the provider's current sources rather than from the playlist
        // config.
        updateTunneling(sourceProvider.sources)

        try {
            // With preloadAllSources true, resetPosition is false; with it false, resetPosition is
            // true.
            val resetPosition = !playlistConfig.options.preloadAllSources
            exoPlayer.prepareWithSources(mediaSources, resetPosition)
        } catch (e: Exception) {
            LoggerHolder.logger.debug("could not prepare video source", e)
            throwPlayerError(e)
        }
    }

    /**
     * Requires an initialized playlist: if the provider holds no sources, it throws
     * IllegalStateException. Media-source creation errors propagate as SourceErrorException.
     * Errors from the player are only logged, so the call then returns normally.
     */
    fun addSource(source: InternalSource, atIndex: Int) {
        val sources = sourceProvider.sources
        if (sources.isEmpty()) {
            throw IllegalStateException("Tried to add a source to the playlist, but the playlist is not initialized")
        }

        val mediaSource = createMediaSource(source)
        applyCodecPriorities(source)
        updateTunneling(sources)

        try {
            exoPlayer.addMediaSource(atIndex, mediaSource)
        } catch (e: Exception) {
            LoggerHolder.logger.debug("could not add video source to playlist at index $atIndex", e)
        }
    }

    /**
     * Same precondition as addSource. Player errors are only logged, so removal can fail without
     * the caller seeing it.
     */
    fun removeSource(source: InternalSource, atIndex: Int) {
        val sources = sourceProvider.sources
        if (sources.isEmpty()) {
            throw IllegalStateException("Tried to remove a source from the playlist, but the playlist is not initialized")
        }

        // Drops the priorities registered under this source's id so they do not stay in the
        // selector after removal.
        clearTrackSelection(source)
        updateTunneling(sources)

        try {
            exoPlayer.removeMediaSource(atIndex)
        } catch (e: Exception) {
            LoggerHolder.logger.debug("could not remove video source from playlist at index $atIndex", e)
        }
    }

    private fun clearTrackSelection(source: InternalSource) {
        trackSelector.removeVideoCodecPriorities(source.id)
        trackSelector.removeAudioCodecPriorities(source.id)
    }

    /**
     * Wraps every creation failure via throwSourceError. UnsupportedDrmException becomes
     * DrmUnsupported and anything else becomes General.
     */
    private fun createMediaSource(source: InternalSource): MediaSource = try {
        source.mediaSourceFactory.createMediaSource(source.drmSessionManagerProvider)
    } catch (e: Exception) {
        print(e)
        LoggerHolder.logger.debug("could not create media source", e)
        throwSourceError(source, e)
    }

    /**
     * A source's own list wins unless it is empty. For example, an empty source audio list with
     * player list [opus, aac] registers [opus, aac] under the source id.
     */
    private fun applyCodecPriorities(source: InternalSource) {
        val audioCodecPriorities =
            source.config.audioCodecPriority.ifEmpty { playerConfig.playbackConfig.audioCodecPriority }
        val videoCodecPriorities =
            source.config.videoCodecPriority.ifEmpty { playerConfig.playbackConfig.videoCodecPriority }

        trackSelector.addAudioCodecPriorities(source.id, audioCodecPriorities)
        trackSelector.addVideoCodecPriorities(source.id, videoCodecPriorities)
    }

    private fun configureTrackSelector() {
        trackSelector.setParametersOverride(trackSelectorParameterConfigurator)
        trackSelector.setAudioCodecPriorities(LinkedHashMap())
        trackSelector.setVideoCodecPriorities(LinkedHashMap())
        // Routes the warning to the source whose id the selector reports. An id with no matching
        // source produces no warning because of the null-safe call.
        trackSelector.setUnsupportedListener { sourceId, format ->
            sourceProvider.findSourceById(sourceId)?.deficiencyService?.emitWarningEvent(
                SourceEvent.Warning(
                    SourceWarningCode.UnsupportedCodecOrFormat,
                    "Track not supported for automatic adaptive selection: $format"
                )
            )
        }

        val builder = trackSelector.buildUponParameters()
        // Caps automatic selection at the configured maximum selectable video bitrate.
        builder.setMaxVideoBitrate(playerConfig.adaptationConfig.maxSelectableVideoBitrate)
        trackSelector.setParameters(builder)
    }

    private fun updateTunneling(sources: List<InternalSource>) {
        val shouldDisableTunneling = sources.any {
            it.config.vrConfig.vrContentType != VrContentType.None
        }

        // Tunneling is only turned on when no source holds VR content
        if (shouldDisableTunneling) {
            trackSelector.setParameters(
                trackSelector.buildUponParameters().setTunnelingEnabled(false)
            )
            return
        }

        // With no VR source, tunneling is turned on only on API 21 or later with the config flag
        // set. Otherwise the selector's current tunneling setting is left as it was.
        if (AndroidVersion.sdkVersion >= 21 && playerConfig.playbackConfig.isTunneledPlaybackEnabled) {
            trackSelector.setParameters(
                trackSelector.buildUponParameters().setTunnelingEnabled(true)
            )
        }
    }

    /**
     * Always reports PlayerErrorCode.General and feeds the exception's text to the message
     * resolver.
     */
    private fun throwPlayerError(exception: Exception): Nothing {
        val errorCode = PlayerErrorCode.General
        throw PlayerException.PlayerErrorException(
            PlayerEvent.Error(
                errorCode,
                DeficiencyMessageResolver.getMessage(context, errorCode, exception.toString()),
                exception
            )
        )
    }

    private fun throwSourceError(source: InternalSource, exception: Exception): Nothing {
        val errorCode = when (exception) {
            is UnsupportedDrmException -> SourceErrorCode.DrmUnsupported
            else -> SourceErrorCode.General
        }
        // Carries the source id with the error so the failure can be tied to the source that
        // caused it.
        throw PlayerException.SourceErrorException(
            source.id,
            SourceEvent.Error(
                errorCode,
                DeficiencyMessageResolver.getMessage(context, errorCode, exception.toString()),
                exception
            )
        )
    }
}
