/*
 * Declares a suspending HTTP POST contract that returns an HttpResult and takes optional headers
 * and a default connection timeout of 30_000.
 */
package com.bitmovin.player.source

import java.net.URL

internal interface HttpClient {
    suspend fun post(
        url: URL,
        contentType: PayloadFormat,
        headers: Map<String, String> = emptyMap(),
        body: String,
        connectionTimeout: Long? = 30_000L,
    ): HttpResult
}
