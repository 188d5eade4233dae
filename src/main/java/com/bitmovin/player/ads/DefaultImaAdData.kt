/*
 * Data holder for IMA ad metadata in which every property defaults to null or an empty array;
 * equality and hashing are overridden to handle the wrapperAdIds array.
 */
package com.bitmovin.player.ads

import com.bitmovin.player.api.advertising.ima.ImaAdData
import com.bitmovin.player.api.advertising.vast.AdPricing
import com.bitmovin.player.api.advertising.vast.AdSurvey
import com.bitmovin.player.api.advertising.vast.AdSystem
import com.bitmovin.player.api.advertising.vast.Advertiser
import com.bitmovin.player.api.advertising.vast.Creative
import com.bitmovin.player.api.advertising.vast.MediaFileDeliveryType

@Suppress("EqualsWithHashCodeExist")
internal data class DefaultImaAdData(
    override val adTitle: String? = null,
    override val adSystem: AdSystem? = null,
    override val wrapperAdIds: Array<String> = emptyArray(),
    override val adDescription: String? = null,
    override val advertiser: Advertiser? = null,
    override val apiFramework: String? = null,
    override val creative: Creative? = null,
    override val mediaFileId: String? = null,
    override val delivery: MediaFileDeliveryType? = null,
    override val codec: String? = null,
    override val minSuggestedDuration: Double? = null,
    override val pricing: AdPricing? = null,
    override val survey: AdSurvey? = null,
    override val mimeType: String? = null,
    override val bitrate: Int? = null,
    override val minBitrate: Int? = null,
    override val maxBitrate: Int? = null,
    override val dealId: String? = null,
    override val traffickingParameters: String? = null,
) : ImaAdData {
    /**
     * Two instances are equal when they have the same class and their wrapperAdIds hold the same
     * elements in the same order. contentEquals is used because array properties in a data class
     * are compared by reference.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        // The javaClass check above ensures that this cast succeeds.
        other as DefaultImaAdData

        if (!wrapperAdIds.contentEquals(other.wrapperAdIds)) return false

        return true
    }

    /**
     * Hashes the array contents, so instances that equals accepts produce the same hash.
     */
    override fun hashCode(): Int {
        return wrapperAdIds.contentHashCode()
    }
}
