/*
 * Holds an IMA ad break configuration; the secondary constructor derives one from a scheduled ad
 * item, using the source at sourceIndex as the tag and the sources after it as fallback tags.
 */
package com.bitmovin.player.ads

import com.bitmovin.player.api.advertising.AdTag
import com.bitmovin.player.api.advertising.AdTagType
import com.bitmovin.player.api.advertising.ima.ImaAdBreakConfig
import java.util.UUID

internal open class BaseImaAdBreakConfig(
    override val id: String,
    override val position: String,
    override val skippableAfter: Double?,
    override val tag: AdTag,
    override val fallbackTags: Array<AdTag>,
    override val replaceContentDuration: Double?,
) : ImaAdBreakConfig {

    /**
     * Each call gets a fresh random id, and skippableAfter is always null.
     */
    internal constructor(scheduledAdItem: ScheduledAdItem, adTagType: AdTagType?): this(
        id = UUID.randomUUID().toString(),
        position = scheduledAdItem.adItem.position,
        skippableAfter = null,
        tag = scheduledAdItem.adItem.sources[scheduledAdItem.sourceIndex].toAdTag(adTagType),
        fallbackTags = scheduledAdItem.getRemainingAdTags(),
        replaceContentDuration = scheduledAdItem.adItem.replaceContentDuration,
    )
}
