/*
 * Dagger module whose one binding builds the PlayerState2 store by passing the injected
 * PlayerConfig to its create factory.
 */
package com.bitmovin.player.di3

import com.bitmovin.player.api.PlayerConfig
import com.bitmovin.player.store.PlayerState2 as PlayerStore
import dagger.Module
import dagger.Provides

@Module abstract class PlayerConfigModule {
    companion object {
        @Provides
        fun provideConfig(playerConfig: PlayerConfig): PlayerStore = PlayerStore.create(playerConfig)
    }
}
