/*
 * Defines a Dagger root player graph with PlayerCoreComponent's module set, except that AdModule
 * replaces CastModule. It exposes the inherited player and playlist factory. The playlist
 * subcomponents declared by PlaylistSubcomponentsModule hang below it and can use all of its
 * bindings.
 */
package com.bitmovin.player.di2

import android.content.Context
import com.bitmovin.player.api.PlayerConfig
import com.bitmovin.player.di3.AdModule
import com.bitmovin.player.di3.ContextModule
import com.bitmovin.player.di3.LoaderModule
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
        LoaderModule::class,
        VrModule::class,
        AdModule::class,
        PlayerConfigModule::class,
        PlaylistSubcomponentsModule::class
    ]
)
internal interface LicensedPlayerComponent : PlayerCoreComponent {
    @Component.Factory
    interface LicensedPlayerComponentFactory {
        /**
         * Builds a fresh graph on each call. Context, PlayerConfig and LicenseKeyHolder become
         * instance bindings keyed by type, so no installed module may also provide them.
         */
        fun create(
            @BindsInstance context: Context,
            @BindsInstance playerConfig: PlayerConfig,
            @BindsInstance licenseKey: LicenseKeyHolder,
        ): LicensedPlayerComponent
    }
}
