package com.bitmovin.player.subtitle2

import com.bitmovin.player.api.media.subtitle.SubtitleTrack
import com.bitmovin.player.api.media.subtitle.SubtitleTrackController
import com.bitmovin.player.di.singletons.ScopeProvider
import com.bitmovin.player.source.Disposable
import com.bitmovin.player.store.PlayerStateStore2
import com.bitmovin.player.store.SourceState
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * Watches the selected subtitle track in the store and maintains the delegate target:
 * - On selection change: point the old delegate at null, new delegate at SubtitleTrackController
 */
internal class SubtitleTrackSync @Inject constructor(
    store: PlayerStateStore2,
    scopeProvider: ScopeProvider,
    subtitleTrackController: SubtitleTrackController,
) : Disposable {

    private val scope = scopeProvider.createScope()
    private var selectedTrack: SubtitleTrack? = null
    private var collectJob: Job? = null

    init {
        scope.launch {
            store.state.activeSourceId.state().collect { sourceId ->
                // Restart collection for the newly emitted source
                collectJob?.cancel()
                // Each source switch cancels the previous job first, so only one source's subtitle
                // flow drives the delegates at a time.
                collectJob = scope.launch {
                    store.getState(SourceState::class, id = sourceId)
                        .selectedSubtitleTrack.state().collect { newTrack ->
                            // Detach old
                            (selectedTrack?.controller as? SubtitleTrackDelegate)?.setTarget(null)
                            // Attach new
                            (newTrack?.controller as? SubtitleTrackDelegate)?.setTarget(subtitleTrackController)
                            // Stored only after both calls, so the next emission detaches exactly
                            // the track attached here.
                            selectedTrack = newTrack
                        }
                }
            }
        }
    }

    /**
     * Cancelling the scope also ends collectJob, but the last selected delegate keeps its target.
     */
    override fun dispose() {
        scope.cancel()
    }
}
