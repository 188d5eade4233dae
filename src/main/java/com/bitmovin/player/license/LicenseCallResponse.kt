/*
 * Licence server reply parsed by Gson: status decides the outcome, message feeds error reports,
 * and the analytics key feeds the validation event.
 */
package com.bitmovin.player.license

import com.google.gson.annotations.SerializedName

data class LicenseCallResponse(
    @SerializedName("status") var status: String? = null,
    @SerializedName("message") var message: String? = null,
    @SerializedName("customData") var customData: Any? = null,
    @SerializedName("analytics") var analyticsKey: String? = null,
)
