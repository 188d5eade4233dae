/*
 * A selection counts as audio when its selected format's sample MIME type contains the audio base
 * type; a null type does not.
 */
package com.bitmovin.player.track2

import com.google.android.exoplayer2.trackselection.ExoTrackSelection
import com.google.android.exoplayer2.util.MimeTypes

internal fun ExoTrackSelection.isAudioSelection(): Boolean = this.hasAudioMimeType()

private fun ExoTrackSelection.hasAudioMimeType(): Boolean =
    this.selectedFormat.sampleMimeType?.contains(MimeTypes.BASE_TYPE_AUDIO) ?: false
