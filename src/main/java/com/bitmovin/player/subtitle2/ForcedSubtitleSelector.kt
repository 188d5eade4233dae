/*
 * Keeps a forced subtitle selected that matches the language of the current audio track. A
 * coroutine in the injected scope watches the selected subtitle track and the per-source audio
 * selections together. On each change it takes the audio selection whose uid matches the current
 * period and hands that audio's language, along with the subtitle track, to selectForcedTrack.
 * That method may dispatch a new subtitle selection to the store, which triggers another emission.
 * On the second pass the forced track now matches, so it stops there. dispose cancels the scope
 * and ends the watching.
 */
package com.bitmovin.player.subtitle2

import com.bitmovin.player.api.media.subtitle.SubtitleTrack
import com.bitmovin.player.di.singletons.ScopeProvider
import com.bitmovin.player.source.Disposable
import com.bitmovin.player.source2.UidMatcher
import com.bitmovin.player.store.SelectionHost
import com.bitmovin.player.store.SourceAction
import com.bitmovin.player.store.activeAvailableSubtitleTracks
import javax.inject.Inject
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

/**
 * When the selected audio language has forced subtitles available and no subtitle track
 * (or a forced one of another language) is selected, selects the first forced subtitle
 * track for that language.
 */
internal class ForcedSubtitleSelector @Inject constructor(
    private val sourceId: String,
    private val store: SelectionHost,
    scopeProvider: ScopeProvider,
) : Disposable {

    private val scope = scopeProvider.createScope()

    init {
        scope.launch {
            combine(store.selection.selectedSubtitleTrack.state(), store.selection.audioSelectionBySource.state()) {
                    selectedSubtitleTrack, selectedAudioSelections ->
                val currentPeriod = store.selection.currentPeriodKey.value
                // firstOrNull yields null when no uid matches the current period key, and with
                // several matches only the first one in key order is used.
                val activeUid = store.selection.audioSelectionBySource.value.keys.firstOrNull { uid ->
                    UidMatcher.matchesUid(uid, currentPeriod)
                }
                selectedSubtitleTrack to selectedAudioSelections[activeUid]
            }.collect { (subtitleTrack, selectedAudio) ->
                selectForcedTrack(selectedAudio?.track?.language, subtitleTrack)
            }
        }
    }

    private fun selectForcedTrack(audioLanguage: String?, subtitleTrack: SubtitleTrack?) {
        // Without an audio language there is nothing to match forced tracks against.
        if (audioLanguage == null) return
        // Stops when the selected subtitle is not forced, or is forced for the same language. For
        // example, audio "de" with a forced "en" subtitle continues, but audio "de" with a plain
        // "en" subtitle returns.
        if (subtitleTrack != null && !ForcedSubtitleMatcher.isForcedMismatch(subtitleTrack, audioLanguage)) return

        // Only the first forced track in list order with exactly the audio language is used. If
        // there is none, the selection is left unchanged.
        val forcedTrack = store.selection.activeAvailableSubtitleTracks().firstOrNull {
            it.isForced && it.language == audioLanguage
        } ?: return

        store.dispatch(SourceAction.SetSelectedSubtitleTrack(sourceId, forcedTrack))
    }

    override fun dispose() {
        scope.cancel()
    }
}
