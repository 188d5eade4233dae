/*
 * Handles the ClearKey license exchange as JSON. getKid reads a key id from a key request, and
 * createLicenseResponse builds the response object from the configured entries; both only forward
 * to private helpers.
 */
package com.bitmovin.player.drm4

import com.bitmovin.player.api.drm.ClearKeyConfig
import com.bitmovin.player.di.singletons.toJwk
import com.google.android.exoplayer2.drm.ExoMediaDrm
import org.json.JSONArray
import org.json.JSONObject

private fun parseKid(request: ExoMediaDrm.KeyRequest): String {
    val requestString = String(request.data, Charsets.UTF_8)
    val jsonRequest = JSONObject(requestString)
    // A request without "kids" yields an empty string. An empty "kids" array makes getString(0)
    // throw a JSONException.
    return if (jsonRequest.has("kids")) {
        val kidList = jsonRequest.getJSONArray("kids")
        kidList.getString(0) // Only the first key id is used
    } else {
        ""
    }
}

// Builds the ClearKey license response JSON from the configured entries
private fun buildLicenseResponse(config: ClearKeyConfig, missingKidPlaceholder: String): JSONObject {
    val clearKeyKeys = JSONArray()
    // Each config entry becomes one element of "keys", in config order.
    for (key in config.entries) {
        val clearKeyKey = key.toJwk(missingKidPlaceholder)
        clearKeyKeys.put(clearKeyKey)
    }
    return JSONObject()
        .put("type", "temporary")
        .put("keys", clearKeyKeys)
}

internal fun getKid(request: ExoMediaDrm.KeyRequest): String = parseKid(request)

internal fun createLicenseResponse(
    config: ClearKeyConfig,
    missingKidPlaceholder: String
): JSONObject = buildLicenseResponse(config, missingKidPlaceholder)
