/*
 * Defines the request and response shapes and the hooks an app can set to change them on their way
 * through the network layer. Each hook gets the request type and returns a Future, or null to keep
 * the original. NetworkConfig holds both hooks, and both start null.
 */
package com.bitmovin.player.api.network

import java.util.concurrent.Future

/**
 * Unknown is the fallback for requests that fit none of the other types.
 */
enum class HttpRequestType {
    ManifestDash, ManifestHlsMaster, ManifestHlsVariant, ManifestSmooth, MediaProgressive, MediaAudio, MediaVideo,
    MediaSubtitles, DrmLicenseWidevine, KeyHlsAes, Unknown
}

/**
 * Open so that DrmRequest can extend it; all fields are read-only.
 */
open class HttpRequest(
    val url: String,
    val headers: Map<String, String>?,
    val body: ByteArray?,
    val method: String,
)

/**
 * Keeps the request it answers next to the url the response came from, which may differ from
 * request.url.
 */
class HttpResponse(
    val request: HttpRequest,
    val url: String,
    val status: Int,
    val headers: Map<String, String>,
    val body: ByteArray,
)

/**
 * Lets the app change a request before it is sent; a null future keeps the request.
 */
fun interface PreprocessHttpRequestCallback {
    fun preprocessHttpRequest(type: HttpRequestType, request: HttpRequest): Future<HttpRequest>?
}

/**
 * Lets the app change a response before the player reads it; a null future keeps the response.
 */
fun interface PreprocessHttpResponseCallback {
    fun preprocessHttpResponse(type: HttpRequestType, response: HttpResponse): Future<HttpResponse>?
}

/**
 * Both hooks are null until assigned.
 */
class NetworkConfig {
    var preprocessHttpRequestCallback: PreprocessHttpRequestCallback? = null
    var preprocessHttpResponseCallback: PreprocessHttpResponseCallback? = null
}
