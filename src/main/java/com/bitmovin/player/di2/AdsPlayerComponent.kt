/*
 * Defines a Dagger root player graph with the same modules as PlayerCoreComponent, except that
 * CoreModule takes the place of LoaderModule. It exposes the player and the playlist factory that
 * it inherits from PlayerCoreComponent. Callers build it through its factory first, and only then
 * create playlist and source subcomponents from the finished graph.
 */
package com.bitmovin.player.di2

import android.content.Context
import com.bitmovin.player.api.PlayerConfig
import com.bitmovin.player.di3.CastModule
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
        CastModule::class,
        PlayerConfigModule::class,
        PlaylistSubcomponentsModule::class
    ]
)
internal interface AdsPlayerComponent : PlayerCoreComponent {
    @Component.Factory
    interface AdsPlayerComponentFactory {
        /**
         * Each call builds a new, separate graph. The three arguments are bound by type, so any
         * module can inject the Context, PlayerConfig or LicenseKeyHolder, and no module may bind
         * those types again.
         */
        fun create(
            @BindsInstance context: Context,
            @BindsInstance playerConfig: PlayerConfig,
            @BindsInstance licenseKey: LicenseKeyHolder,
        ): AdsPlayerComponent
    }
}
