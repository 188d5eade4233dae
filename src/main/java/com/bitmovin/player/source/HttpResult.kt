/*
 * Models the outcome of a request as either success or failure, and both cases carry an optional
 * response body.
 */
package com.bitmovin.player.source

import java.io.IOException

sealed class HttpResult(val body: String?) {
    class HttpResultSuccess(body: String?) : HttpResult(body)
    class HttpResultFailure(body: String? = null, private val exception: IOException? = null) :
        HttpResult(body)
}
