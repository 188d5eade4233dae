/*
 * Wraps an array of sequenceable loaders in a track-aware composite loader.
 */
package com.bitmovin.player.source2

import com.google.android.exoplayer2.source.SequenceableLoader

internal fun Array<out SequenceableLoader>.createCompositeLoader(): TrackAwareCompositeLoader =
    TrackAwareCompositeLoader(this)
