/*
 * Gives the quality to apply: AudioQualitySource.AUTO whenever automatic selection is set, even if
 * a quality is stored, and otherwise the stored quality.
 */
package com.bitmovin.player.audioselection

import com.bitmovin.player.api.media.audio.quality.AudioQuality
import com.bitmovin.player.audio2.AudioQualitySource

internal val AudioSelection.effectiveQuality: AudioQuality? get() {
    return if (isQualityAutoSelected) AudioQualitySource.AUTO else quality
}
