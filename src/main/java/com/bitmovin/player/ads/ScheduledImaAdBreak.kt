/*
 * An IMA ad break config tied to a schedule time, a fallback index and a list of ads. The
 * constructors can copy an existing config, build a minimal break from an id, time, position and
 * tag, or derive everything from a scheduled ad item by resolving its offset against the content
 * duration.
 */
package com.bitmovin.player.ads

import com.bitmovin.player.api.advertising.Ad
import com.bitmovin.player.api.advertising.AdTag
import com.bitmovin.player.api.advertising.AdTagType
import com.bitmovin.player.api.advertising.ima.ImaAdBreak
import com.bitmovin.player.api.advertising.ima.ImaAdBreakConfig

@Suppress("JavaIoSerializableObjectMustHaveReadResolve")
internal class ScheduledImaAdBreak(
    id: String,
    override val scheduleTime: Double,
    replaceContentDuration: Double?,
    fallbackTags: Array<AdTag>,
    position: String,
    skippableAfter: Double?,
    tag: AdTag,
    override val currentFallbackIndex: Int?,
    override val ads: List<Ad> = ArrayList(),
) : BaseImaAdBreakConfig(id, position, skippableAfter, tag, fallbackTags, replaceContentDuration), ImaAdBreak {

    constructor(
        imaAdBreakConfig: ImaAdBreakConfig,
        scheduleTime: Double,
        currentFallbackIndex: Int?,
    ) : this(
        id = imaAdBreakConfig.id,
        scheduleTime = scheduleTime,
        replaceContentDuration = imaAdBreakConfig.replaceContentDuration,
        fallbackTags = imaAdBreakConfig.fallbackTags,
        position = imaAdBreakConfig.position,
        skippableAfter = imaAdBreakConfig.skippableAfter,
        tag = imaAdBreakConfig.tag,
        currentFallbackIndex = currentFallbackIndex,
    )

    /**
     * The minimal form has no fallback tags, no replace duration, no skip time and no fallback
     * index.
     */
    internal constructor(id: String, scheduleTime: Double, position: String, tag: AdTag) : this(
        id = id,
        scheduleTime = scheduleTime,
        replaceContentDuration = null,
        fallbackTags = emptyArray(),
        position = position,
        skippableAfter = null,
        tag = tag,
        currentFallbackIndex = null,
    )

    /**
     * Builds a BaseImaAdBreakConfig first, then passes it to the config-copying constructor
     * together with the resolved schedule time.
     */
    internal constructor(
        scheduledAdItem: ScheduledAdItem,
        contentDuration: Double,
        adTagType: AdTagType?,
    ) : this(
        BaseImaAdBreakConfig(scheduledAdItem, adTagType),
        scheduledAdItem.resolveOffset(contentDuration),
        fallbackIndexFor(scheduledAdItem),
    )

    private companion object ScheduledAdBreakCompanion {

        // sourceIndex 0 means the primary tag is in use, so there is no fallback index.
        // sourceIndex 2 gives 1, which points at the second source after the primary one.
        private fun fallbackIndexFor(scheduledAdItem: ScheduledAdItem): Int? {
            return if (scheduledAdItem.sourceIndex == 0) {
                null
            } else {
                // The source index leads to the current ad tag -> Subtract 1 to get the current fallback index.
                scheduledAdItem.sourceIndex - 1
            }
        }
    }
}
