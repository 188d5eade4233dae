package com.bitmovin.player.di2

import dagger.Module

/**
 * Declares the playlist subcomponents for the player components that include this module.
 */
@Module(
    subcomponents = [
        PlaylistComponent::class,
        LivePlaylistComponent::class,
        VodPlaylistComponent::class,
        SeekablePlaylistComponent::class,
    ]
)
/**
 * Declaring all four playlist subcomponents lets any player graph including this module inject
 * each of their factories.
 */
class PlaylistSubcomponentsModule
