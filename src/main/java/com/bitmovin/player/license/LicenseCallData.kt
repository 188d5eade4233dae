/*
 * Request body for the licence call, serialized by Gson; every field is optional and null by
 * default.
 */
package com.bitmovin.player.license

import com.google.gson.annotations.SerializedName

data class LicenseCallData(
    @SerializedName("domain") val domain: String? = null,
    @SerializedName("key") val key: String? = null,
    @SerializedName("version") val version: String? = null,
    @SerializedName("customData") val customData: String? = null,
)
