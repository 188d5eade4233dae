/*
 * Pairs a source key with a playlist key; create takes the playlist uid first but stores the
 * source key first.
 */
package com.bitmovin.player.source2

internal data class CombinedPeriodId(
    val source: PeriodKey.SourceKey,
    val playlist: PeriodKey.PlaylistKey
) {

    companion object {
        fun create(playlistUid: Any, sourceUid: Any): CombinedPeriodId {
            return CombinedPeriodId(
                PeriodKey.SourceKey(sourceUid),
                PeriodKey.PlaylistKey(playlistUid),
            )
        }

    }

}
