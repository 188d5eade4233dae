/*
 * Copies the subtitle and audio track lists that the Cast receiver reports into the store, under
 * the source id that is active at that moment. Both handlers are subscribed at construction.
 * Dispose unsubscribes the same instances, so they are kept as fields and not written as inline
 * lambdas.
 */
package com.bitmovin.player.cast

import com.bitmovin.player.event.PrivateCastEvent
import com.bitmovin.player.source.Disposable
import com.bitmovin.player.store.PlayerStateStore2
import com.bitmovin.player.store.SourceAction
import javax.inject.Inject

internal class CastTrackEventHandler @Inject constructor(
    private val store: PlayerStateStore2,
    private val castMessagingService: CastListener
) : Disposable {
    /**
     * The active source id is read when the event arrives, so the tracks go to whichever source is
     * active then, not to the one active at subscription.
     */
    private val subtitlesHandler: (PrivateCastEvent.GetAvailableSubtitles) -> Unit = {
        store.dispatch(SourceAction.SetRemoteSubtitleTracks(
            store.state.activeSourceId.value,
            subtitleTracks = it.subtitleTracks.toList()
        ))
    }

    private val audioHandler: (PrivateCastEvent.GetAvailableAudio) -> Unit = {
        store.dispatch(SourceAction.SetRemoteAudioTracks(store.state.activeSourceId.value, audioTracks = it.audioTracks.toList()))
    }

    init {
        castMessagingService.subscribeTo(PrivateCastEvent.GetAvailableSubtitles::class, subtitlesHandler)
        castMessagingService.subscribeTo(PrivateCastEvent.GetAvailableAudio::class, audioHandler)
    }

    override fun dispose() {
        castMessagingService.unsubscribe(audioHandler)
        castMessagingService.unsubscribe(subtitlesHandler)
    }
}
