/*
 * Converts a ClearKey config entry into a JSON Web Key of type "oct". The hex kid and key are
 * padded to even length, decoded to bytes and written as unpadded URL-safe Base64.
 */
package com.bitmovin.player.di.singletons

import com.bitmovin.player.api.drm.ClearKeyConfigEntry
import org.json.JSONException
import org.json.JSONObject

@Throws(JSONException::class)
fun ClearKeyConfigEntry.toJwk(missingKidPlaceholder: String): JSONObject {
    val json = JSONObject()

    val kidAsBase64 = kidToBase64()
    // A null kid falls back to the caller's placeholder.
    val jwkKid = kidAsBase64 ?: missingKidPlaceholder

    json.put("kty", "oct")
    json.put("kid", jwkKid)
    json.put("k", keyToBase64())

    return json
}

fun ClearKeyConfigEntry.kidToBase64(): String? {
    return kid?.let(::padToEvenLength)?.let(::hexToBytes)?.let(::toBase64)
}

fun ClearKeyConfigEntry.keyToBase64() =
    padToEvenLength(key).let(::hexToBytes).let(::toBase64)
