/*
 * Dagger module that hands out a new ExoPlayer WebvttDecoder each time one is injected.
 */
package com.bitmovin.player.di3

import com.google.android.exoplayer2.text.webvtt.WebvttDecoder
import dagger.Module
import dagger.Provides

@Module internal abstract class SubtitleModule {
    companion object {
        @Provides fun provideWebvttDecoder(): WebvttDecoder = WebvttDecoder()
    }
}
