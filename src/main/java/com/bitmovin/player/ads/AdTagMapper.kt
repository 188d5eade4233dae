/*
 * Converts a scheduled ad item's sources into AdTag objects, both for the current source and for
 * the fallback sources after it.
 */
package com.bitmovin.player.ads

import com.bitmovin.player.api.advertising.AdSource
import com.bitmovin.player.api.advertising.AdSourceType
import com.bitmovin.player.api.advertising.AdTag
import com.bitmovin.player.api.advertising.AdTagType

internal fun ScheduledAdItem.getRemainingAdTags(): Array<AdTag> {
    // For a four-entry source list with sourceCount 4 and sourceIndex 1, takeLast(2) keeps the
    // sources at indices 2 and 3.
    return adItem.sources
        // take the sources after the current ad index
        .takeLast(sourceCount - sourceIndex - 1)
        .map { it.toAdTag() } // remap to AdTag
        .toTypedArray()
}

internal fun AdSource.toAdTag(adTagType: AdTagType? = null): AdTag {
    // An explicit adTagType takes precedence over the one mapped from the source's own type.
    return AdTag(url = tag, type = adTagType ?: type.toAdTagType())
}

/**
 * Every source type maps to Unknown.
 */
private fun AdSourceType.toAdTagType(): AdTagType {
    return when (this) {
        AdSourceType.Ima -> AdTagType.Unknown
        AdSourceType.Unknown -> AdTagType.Unknown
        AdSourceType.Progressive -> AdTagType.Unknown
    }
}
