/*
 * Value types for the VAST metadata ImaAdData carries. Every field is nullable, so absent values
 * stay null, and the data classes compare by value.
 */
package com.bitmovin.player.api.advertising.vast

data class AdSystem(val name: String?, val version: String?)

data class Advertiser(val name: String?, val id: String?)

data class UniversalAdId(val idRegistry: String?, val value: String?)

data class Creative(val adId: String?, val id: String?, val universalAdId: UniversalAdId?)

data class AdSurvey(val uri: String?, val type: String?)

data class AdPricing(val value: String?, val model: String?, val currency: String?)

enum class MediaFileDeliveryType { Progressive, Streaming }
