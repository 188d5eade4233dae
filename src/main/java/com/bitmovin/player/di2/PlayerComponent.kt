/*
 * Defines a Dagger root player graph that differs from PlayerCoreComponent in three modules:
 * ThumbnailModule replaces the module imported as PlayerExtrasModule, CoreModule replaces
 * LoaderModule and AdModule replaces CastModule. It exposes the inherited player and playlist
 * factory. The playlist and source subcomponents below it share its bindings.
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
import com.bitmovin.player.di3.PlayerBindingModule as PlayerModule
import com.bitmovin.player.di3.ExoBindingModule as PlayerServicesModule
import com.bitmovin.player.di3.ThumbnailModule
import com.bitmovin.player.di3.VrModule
import com.bitmovin.player.source.LicenseKeyHolder
import dagger.BindsInstance
import dagger.Component

/**
 * Player component.
 */
@Component(
    modules = [
        ContextModule::class,
        PlayerModule::class,
        PlayerBaseModule::class,
        ThumbnailModule::class,
        PlayerServicesModule::class,
        PlayerCommonModule::class,
        CoreModule::class,
        VrModule::class,
        AdModule::class,
        PlayerConfigModule::class,
        PlaylistSubcomponentsModule::class
    ]
)
internal interface PlayerComponent : PlayerCoreComponent {
    @Component.Factory
    interface PlayerComponentFactory {
        /**
         * Dagger keys instance bindings by type, not by parameter name. So licenseKeyHolder binds
         * LicenseKeyHolder exactly as licenseKey does in the other factories, and each call builds
         * a new graph.
         */
        fun create(
            @BindsInstance context: Context,
            @BindsInstance playerConfig: PlayerConfig,
            @BindsInstance licenseKeyHolder: LicenseKeyHolder
        ): PlayerComponent
    }
}
