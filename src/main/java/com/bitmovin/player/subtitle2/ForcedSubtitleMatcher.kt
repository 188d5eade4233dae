package com.bitmovin.player.subtitle2

import com.bitmovin.player.api.media.subtitle.SubtitleTrack

internal object ForcedSubtitleMatcher {
    /**
     * False for a null track, so a missing selection never counts as a mismatch.
     */
    fun isForcedMismatch(track: SubtitleTrack?, audioLanguage: String?): Boolean {
        return isForcedForOtherLanguage(track, audioLanguage)
    }

    /** Returns true when [subtitleTrack] is forced but for a different language than [audioLanguage]. */
    private fun isForcedForOtherLanguage(subtitleTrack: SubtitleTrack?, audioLanguage: String?): Boolean {
        // Language is compared exactly, so differing case or region tags count as another
        // language.
        return subtitleTrack != null &&
            subtitleTrack.isForced &&
            subtitleTrack.language != audioLanguage
    }
}
