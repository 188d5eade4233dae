/*
 * Dagger module that derives Android objects from the injected Context: its main Looper, a Handler
 * on that Looper, private SharedPreferences and the AssetManager.
 */
package com.bitmovin.player.di3

import android.content.Context
import android.content.SharedPreferences
import android.content.res.AssetManager
import android.os.Handler
import android.os.Looper
import dagger.Module
import dagger.Provides

@Module class ContextModule {
    /**
     * The Looper comes from provideLooper, so messages posted to this Handler run on the main
     * thread.
     */
    @Provides fun provideHandler(looper: Looper): Handler = Handler(looper)

    @Provides fun provideLooper(context: Context): Looper = context.mainLooper

    @Provides
    fun provideSharedPreferences(
        context: Context
    ): SharedPreferences =
        context.getSharedPreferences("026433e40b436a8d1b14695e0579aa1b", Context.MODE_PRIVATE)

    @Provides fun provideAssetManager(context: Context): AssetManager = context.assets
}
