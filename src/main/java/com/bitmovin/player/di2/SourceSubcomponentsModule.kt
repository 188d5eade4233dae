package com.bitmovin.player.di2

import dagger.Module

/**
 * Declares the source subcomponent for the playlist components that include this module.
 */
@Module(
    subcomponents = [
        SourceComponent::class,
    ]
)
/**
 * Listing SourceComponent here makes its factory injectable in any playlist graph that includes
 * this module.
 */
class SourceSubcomponentsModule
