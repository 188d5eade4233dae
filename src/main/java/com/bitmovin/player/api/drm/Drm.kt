/*
 * Holds the value types and callbacks that go with DRM configuration. DrmRequest is an HttpRequest
 * that also carries the parsed DRM data.
 */
package com.bitmovin.player.api.drm

import com.bitmovin.player.api.network.HttpRequest

/**
 * A Clear Key key and its key id, both as hex strings.
 */
data class ClearKeyConfigEntry(val kid: String?, val key: String)

/**
 * Receives a message's bytes and returns the bytes to use in their place.
 */
fun interface PrepareMessageCallback {
    fun prepareMessage(message: ByteArray): ByteArray
}

/**
 * Same shape as PrepareMessageCallback, applied to licence bytes.
 */
fun interface PrepareLicenseCallback {
    fun prepareLicense(license: ByteArray): ByteArray
}

class DrmData(val data: ByteArray, val type: Type) {
    enum class Type { PsshBox }
}

/**
 * The four request fields go straight to HttpRequest; only drmData is added.
 */
class DrmRequest(
    val drmData: DrmData,
    url: String,
    headers: Map<String, String>?,
    body: ByteArray?,
    method: String,
) : HttpRequest(url, headers, body, method)
