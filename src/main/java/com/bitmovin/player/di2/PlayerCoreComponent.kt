/*
 * Declares the base Dagger player graph and the two accessors that every player component here
 * inherits: the Player and the factory for playlist subcomponents. Setup runs in a fixed order.
 * First the component is created with Context, PlayerConfig and LicenseKeyHolder, then a playlist
 * is created from playlistFactory(), and then sources are created from that playlist.
 */
package com.bitmovin.player.di2

import android.content.Context
import com.bitmovin.player.api.Player
import com.bitmovin.player.api.PlayerConfig
import com.bitmovin.player.di3.CastModule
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

/**
 * Player core component.
 */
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
        CastModule::class,
        PlayerConfigModule::class,
        PlaylistSubcomponentsModule::class
    ]
)
internal interface PlayerCoreComponent {
    /**
     * Resolved from the graph's modules. Whether repeated reads return the same Player depends on
     * how that binding is scoped there.
     */
    val player: Player
    /**
     * Resolves only because PlaylistSubcomponentsModule lists PlaylistComponent, which owns this
     * factory type. Without that entry the binding would be missing.
     */
    fun playlistFactory(): PlaylistComponent.PlaylistComponentFactory

    @Component.Factory
    interface PlayerCoreComponentFactory {
        fun create(
            @BindsInstance context: Context,
            @BindsInstance playerConfig: PlayerConfig,
            @BindsInstance licenseKey: LicenseKeyHolder,
        ): PlayerCoreComponent
    }
}
