/*
 * Declares the Dagger subcomponent for a single source, which is created from a playlist component
 * and sees that playlist's bindings. Its factory binds the source id and the event emitter.
 * sourceBundle() returns the SourceBundle assembled from the listed modules.
 */
package com.bitmovin.player.di2

import com.bitmovin.player.di3.ScheduleModule
import com.bitmovin.player.di3.TrackBindingModule as SharedModule
import com.bitmovin.player.di3.MediaBindingModule as SourceBaseModule
import com.bitmovin.player.di3.DrmBindingModule as SourceCommonModule
import com.bitmovin.player.di3.SourceEventModule
import com.bitmovin.player.di3.SourceBindingModule as SourceModule
import com.bitmovin.player.di3.SubtitleModule
import com.bitmovin.player.events.EmitterAttachable
import com.bitmovin.player.source.SourceBundle
import dagger.BindsInstance
import dagger.Subcomponent

@Subcomponent(
    modules = [
        SourceModule::class,
        SourceBaseModule::class,
        SourceCommonModule::class,
        SubtitleModule::class,
        ScheduleModule::class,
        SharedModule::class,
        SourceEventModule::class
    ]
)
internal interface SourceComponent {
    fun sourceBundle(): SourceBundle

    @Subcomponent.Factory
    interface SourceComponentFactory {
        /**
         * The id is bound as an unqualified String, so any String injected in this graph receives
         * it. No other unqualified String binding may exist in this graph or in its parents.
         */
        fun create(
            @BindsInstance sourceId: String,
            @BindsInstance sourceEventEmitter: EmitterAttachable
        ): SourceComponent
    }
}
