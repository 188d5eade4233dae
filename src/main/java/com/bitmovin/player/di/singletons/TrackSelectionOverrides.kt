/*
 * Exposes the track selection overrides of a TrackSelectionParameters, and a builder seeded from
 * them for making changed copies.
 */
package com.bitmovin.player.di.singletons

import com.google.android.exoplayer2.trackselection.TrackSelectionOverrides
import com.google.android.exoplayer2.trackselection.TrackSelectionParameters

internal fun TrackSelectionParameters.createOverridesBuilder(): TrackSelectionOverrides.Builder = trackSelectionOverrides.buildUpon()

/**
 * Inside this getter, the name resolves to the member of TrackSelectionParameters, because members
 * take precedence over extensions; the getter therefore does not call itself.
 */
internal val TrackSelectionParameters.trackSelectionOverrides: TrackSelectionOverrides
    get() = trackSelectionOverrides
