/*
 * Holds the fields of one impression request for Gson serialization. The transient
 * isStoredImpression flag stays out of the JSON and marks resends of stored timestamps.
 */
package com.bitmovin.player.storage

import com.google.gson.annotations.SerializedName

internal class ImpressionCallData(
    @SerializedName("version") val version: String,
    @SerializedName("domain") val domain: String,
    @SerializedName("key") val key: String,
    @SerializedName("timestamp") val timestamp: Long?,
    @SerializedName("platform") val platform: String,
    @SerializedName("type") private val type: String,
    @Transient val isStoredImpression: Boolean,
)
