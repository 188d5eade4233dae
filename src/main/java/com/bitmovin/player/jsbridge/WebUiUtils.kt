/*
 * Holds the shared data and helpers for the JavaScript bridge. It keeps two fixed lists of event
 * classes: general player and source events, and fullscreen and picture-in-picture events. It also
 * exposes a lazily created logger, maps an event object to the callback name used on the web side,
 * and checks URLs through Android's URLUtil.
 */
package com.bitmovin.player.jsbridge

import android.webkit.URLUtil
import com.bitmovin.player.api.event.Event
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.api.event.SourceEvent
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import kotlin.reflect.KClass

/**
 * Created on first use and named after PlayerJsBridge, so these messages share that class's logger.
 */
@get:JvmName("webUiLogger") private val logger by lazy {
    LoggerFactory.getLogger(PlayerJsBridge::class.java)
}

/**
 *  Fullscreen and picture-in-picture related [PlayerEvent] classes.
 */
private val fullscreenEventClasses = listOf(
    PlayerEvent.FullscreenEnabled::class,
    PlayerEvent.FullscreenDisabled::class,
    PlayerEvent.PictureInPictureAvailabilityChanged::class,
    PlayerEvent.FullscreenEnter::class,
    PlayerEvent.FullscreenExit::class
)

/**
 * General player and source event classes returned by getEventClasses; the fullscreen and
 * picture-in-picture classes are kept apart in fullscreenEventClasses.
 */
private val eventClasses = listOf(
    PlayerEvent.Play::class,
    PlayerEvent.Paused::class,
    PlayerEvent.StallStarted::class,
    PlayerEvent.StallEnded::class,
    PlayerEvent.PlaybackFinished::class,
    PlayerEvent.Seek::class,
    PlayerEvent.Seeked::class,
    PlayerEvent.TimeChanged::class,
    PlayerEvent.CastStart::class,
    PlayerEvent.CastTimeUpdated::class,
    PlayerEvent.CastAvailable::class,
    PlayerEvent.CastPaused::class,
    PlayerEvent.CastPlaying::class,
    PlayerEvent.CastPlaybackFinished::class,
    PlayerEvent.Error::class,
    SourceEvent.Error::class,
    PlayerEvent.CueEnter::class,
    PlayerEvent.CueExit::class,
    SourceEvent.Load::class,
    SourceEvent.Loaded::class,
    SourceEvent.Unloaded::class,
    PlayerEvent.TimeShifted::class,
    PlayerEvent.TimeShift::class,
    PlayerEvent.DvrWindowExceeded::class,
    PlayerEvent.Muted::class,
    PlayerEvent.Unmuted::class,
    SourceEvent.SubtitleAdded::class,
    SourceEvent.SubtitleTrackAdded::class,
    SourceEvent.SubtitleTrackChanged::class,
    SourceEvent.SubtitleChanged::class,
    SourceEvent.SubtitleRemoved::class,
    SourceEvent.SubtitleTrackRemoved::class,
    PlayerEvent.AdStarted::class,
    SourceEvent.AudioAdded::class,
    SourceEvent.AudioTrackAdded::class,
    PlayerEvent.AdSkipped::class,
    PlayerEvent.AdError::class,
    PlayerEvent.AdFinished::class,
    PlayerEvent.AdClicked::class,
    PlayerEvent.AdScheduled::class,
    SourceEvent.VideoDownloadQualityChanged::class,
    PlayerEvent.VideoPlaybackQualityChanged::class,
    SourceEvent.VideoQualityChanged::class,
    SourceEvent.VideoQualityAdded::class,
    SourceEvent.VideoQualityRemoved::class,
    SourceEvent.AudioQualityChanged::class,
    SourceEvent.AudioDownloadQualityChanged::class,
    PlayerEvent.AudioPlaybackQualityChanged::class,
    SourceEvent.AudioTrackChanged::class,
    SourceEvent.AudioChanged::class,
    SourceEvent.AudioRemoved::class,
    SourceEvent.AudioTrackRemoved::class,
    PlayerEvent.VrStereoChanged::class,
    PlayerEvent.VrViewingDirectionChanged::class,
    PlayerEvent.VrViewingDirectionChange::class,
    PlayerEvent.Ready::class,
    PlayerEvent.Playing::class,
    PlayerEvent.PlaylistTransition::class,
)

/**
 * Each call returns the same list object, typed as a read-only List.
 */
internal fun getEventClasses(): List<KClass<out Event>> {
    return eventClasses
}

/**
 * Kept apart from getEventClasses and narrowed to PlayerEvent, since all entries are PlayerEvent
 * subclasses.
 */
internal fun getFullscreenEventClasses(): List<KClass<out PlayerEvent>> {
    return fullscreenEventClasses
}

/**
 * The first call here creates the logger; later calls reuse it.
 */
internal fun getLogger(): Logger {
    return logger
}

/**
 * Matches on the exact runtime class, so a subclass of a listed type falls to the default. The
 * explicit cases matter because both error classes have the simple name "Error": the default would
 * give "onError" for both, while the explicit cases give "onPlayerError" and "onSourceError". For
 * example, PlayerEvent.Paused maps to "onPaused". An anonymous event class has no simple name, so
 * the !! would throw.
 */
internal fun <T : Event> getEventName(event: T): String = when (event::class) {
    PlayerEvent.Error::class -> "onPlayerError"
    SourceEvent.Error::class -> "onSourceError"
    SourceEvent.Load::class -> "onSourceLoad"
    SourceEvent.Loaded::class -> "onSourceLoaded"
    else -> "on${event::class.simpleName!!}"
}

/**
 * Delegates to Android's URLUtil.isValidUrl, which judges the string by its scheme prefix rather
 * than by resolving it.
 */
internal fun String.isValidUrl(): Boolean {
    return URLUtil.isValidUrl(this)
}
