/*
 * Matches a combined period id against a key, using its playlist or source part according to the
 * key's kind.
 */
package com.bitmovin.player.source2

internal object UidMatcher {
    fun matchesUid(id: CombinedPeriodId, key: PeriodKey?): Boolean {
        return when (key) {
            is PeriodKey.PlaylistKey -> id.playlist == key
            is PeriodKey.SourceKey -> id.source == key
            else -> false
        }
    }
}
