/*
 * Builds track-aware composite loaders for the media framework and copies the rebuffering setting
 * from the adaptation config into each one. It keeps the most recently created loader so that
 * getLoader can return it, and getLoader returns null until the first loader is created.
 */
package com.bitmovin.player.source2

import com.bitmovin.player.source.ConfigService
import com.google.android.exoplayer2.source.CompositeSequenceableLoaderFactory
import com.google.android.exoplayer2.source.SequenceableLoader
import javax.inject.Inject

internal class ConfiguredLoaderFactory @Inject constructor(
    private val configService: ConfigService,
) : CompositeSequenceableLoaderFactory {

    private var loader: TrackAwareCompositeLoader? = null

    override fun createCompositeSequenceableLoader(vararg loaders: SequenceableLoader): SequenceableLoader =
        loaders.createCompositeLoader().apply {
            rebufferingAllowed = configService.playerConfig.adaptationConfig.isRebufferingAllowed
            loader = this
        }

    fun getLoader() = loader
}
