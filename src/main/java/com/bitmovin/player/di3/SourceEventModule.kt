/*
 * Dagger module that connects the source-level emitter to the player emitter. It also supplies a
 * new ExoPlayer DASH BaseUrlExclusionList for each injection.
 */
package com.bitmovin.player.di3

import com.bitmovin.player.events.EmitterAttachable
import com.bitmovin.player.events.PlayerEventEmitter
import com.bitmovin.player.events.SourceEventEmitter
import com.google.android.exoplayer2.source.dash.BaseUrlExclusionList
import dagger.Module
import dagger.Provides

@Module internal abstract class SourceEventModule {
    companion object {
        @Provides fun provideSourceEventEmitter(
            sourceEventEmitter: EmitterAttachable,
            playerEventEmitter: PlayerEventEmitter
        ): SourceEventEmitter {
            // Attaching happens before the object is returned, so consumers of SourceEventEmitter
            // receive the already attached EmitterAttachable itself.
            sourceEventEmitter.attachEmitter(playerEventEmitter)
            return sourceEventEmitter
        }

        @Provides fun provideBaseUrlExclusionList(): BaseUrlExclusionList = BaseUrlExclusionList()
    }
}
