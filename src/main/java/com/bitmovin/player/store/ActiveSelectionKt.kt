/*
 * Extension helpers that resolve ActiveSelection's per-source maps to the current period. Each
 * lookup takes the first map key that UidMatcher.matchesUid accepts against currentPeriodKey and
 * reads that key's entry, so no match gives null, except for subtitles, which fall back to
 * external tracks. The audio-quality lookup chains two maps through one matched key. The last
 * helpers cast an observable to its mutable form and start a one-shot collector on loading state.
 */
package com.bitmovin.player.store

import com.bitmovin.player.api.media.audio.quality.AudioQuality
import com.bitmovin.player.api.source.LoadingState
import com.bitmovin.player.source2.UidMatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.take

/**
 * With no matching key the map lookup gives null, so the list holds only external tracks; minus
 * then drops every occurrence of each removed track.
 */
internal fun ActiveSelection.activeAvailableSubtitleTracks() = subtitleTracksBySource.value
    .keys
    .firstOrNull { key -> UidMatcher.matchesUid(key, currentPeriodKey.value) }
    .let { key ->
        externalSubtitleTracks.value + (subtitleTracksBySource.value[key] ?: emptyList())
    }.let { allTracks ->
        allTracks.minus(removedSubtitleTracks.value)
    }

internal fun ActiveSelection.activeAvailableVideoQualities() = videoQualitiesBySource.value
    .keys
    .firstOrNull { key -> UidMatcher.matchesUid(key, currentPeriodKey.value) }
    .let { key -> videoQualitiesBySource.value[key] }

internal fun ActiveSelection.activeSelectedAudio() =
    audioSelectionBySource.value
        .keys
        .firstOrNull { key ->
            UidMatcher.matchesUid(key, currentPeriodKey.value)
        }
        .let { uid ->
            audioSelectionBySource.value[uid]
        }

/**
 * Null when no key matches; otherwise the matched entry's track keys, in that inner map's
 * iteration order.
 */
internal fun ActiveSelection.activeAvailableAudioTracks() =
    availableAudioByTrack.value
        .keys
        .firstOrNull { key ->
            UidMatcher.matchesUid(key, currentPeriodKey.value)
        }.let { uid ->
            availableAudioByTrack.value[uid]
        }?.keys
        ?.toList()

/**
 * Looks up the quality list of the currently selected audio track; null if no key matches, no
 * selection exists, or that track is absent.
 */
internal fun ActiveSelection.activeAvailableAudioQualities(): List<AudioQuality>? {
    val key = availableAudioByTrack.value
        .keys
        .firstOrNull { key ->
            UidMatcher.matchesUid(key, currentPeriodKey.value)
        }
    val audioByQualities = availableAudioByTrack.value[key]

    // The key matched in availableAudioByTrack also indexes audioSelectionBySource, so both maps
    // must be keyed alike.
    return audioByQualities?.get(audioSelectionBySource.value[key]?.track)
}

internal fun <T> ObservableValue<T>.toStateHolder(): MutableObservableValue<T> = castState()

/**
 * Unchecked cast: fails with ClassCastException unless the object is mutable, and T itself is
 * never checked.
 */
private fun <T> ObservableValue<T>.castState(): MutableObservableValue<T> = this as MutableObservableValue<T>

// Runs [block] once, as soon as the first loading state other than Unloaded is observed.
internal fun ActiveSelection.launchLoadingStateCollector(
    scope: CoroutineScope,
    block: suspend () -> Unit,
): Job = loadingState.state()
    .filter { it != LoadingState.Unloaded }
    .take(1)
    .onEach { block() }
    .launchIn(scope)
