/*
 * Defines a Dagger root player graph with PlayerCoreComponent's module set, except that CoreModule
 * replaces LoaderModule and AdModule replaces CastModule. Callers build it through its factory,
 * read the inherited player and obtain playlist subcomponents from playlistFactory(). Each of
 * those playlist subcomponents sees every binding made here.
 */
package com.bitmovin.player.di2

import android.content.Context
import com.bitmovin.player.api.PlayerConfig
import com.bitmovin.player.di3.AdModule
import com.bitmovin.player.di3.ContextModule
import com.bitmovin.player.di3.CoreModule
import com.bitmovin.player.di3.EventBindingModule as PlayerBaseModule
import com.bitmovin.player.di3.AnalyticsBindingModule as PlayerCommonModule
import com.bitmovin.player.di3.PlayerConfigModule
import com.bitmovin.player.di3.NetworkBindingModule as PlayerExtrasModule
import com.bitmovin.player.di3.PlayerBindingModule as PlayerModule
import com.bitmovin.player.di3.ExoBindingModule as PlayerServicesModule
import com.bitmovin.player.di3.VrModule
import com.bitmovin.player.source.LicenseKeyHolder
import dagger.BindsInstance
import dagger.Component

/**
 * Playback component.
 */
@Component(
    modules = [
        ContextModule::class,
        PlayerModule::class,
        PlayerBaseModule::class,
        PlayerExtrasModule::class,
        PlayerServicesModule::class,
        PlayerCommonModule::class,
        CoreModule::class,
        VrModule::class,
        AdModule::class,
        PlayerConfigModule::class,
        PlaylistSubcomponentsModule::class
    ]
)
internal interface PlaybackComponent : PlayerCoreComponent {
    @Component.Factory
    interface PlaybackComponentFactory {
        /**
         * Each call yields an independent graph. The three instances are bound by type for every
         * module below, so those modules must not provide Context, PlayerConfig or
         * LicenseKeyHolder themselves.
         */
        fun create(
            @BindsInstance context: Context,
            @BindsInstance playerConfig: PlayerConfig,
            @BindsInstance licenseKey: LicenseKeyHolder,
        ): PlaybackComponent
    }
}
