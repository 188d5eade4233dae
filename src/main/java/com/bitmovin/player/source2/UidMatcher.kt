package com.bitmovin.player.source2

internal object UidMatcher {
    /**
     * A null key never matches; each key kind is compared only with the field of its own kind.
     */
    fun CombinedPeriodId.matchesUid(key: PeriodKey?): Boolean {
        return when (key) {
            is PeriodKey.PlaylistKey -> this.playlist == key
            is PeriodKey.SourceKey -> this.source == key
            else -> false
        }
    }
}
