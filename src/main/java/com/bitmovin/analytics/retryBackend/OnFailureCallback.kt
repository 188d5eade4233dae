/*
 * Declares a callback that receives the failure's exception together with a no-argument
 * CancelRetry function.
 */
package com.bitmovin.analytics.retryBackend

typealias CancelRetry = () -> Unit

fun interface OnFailureCallback {

    fun onFailure(e: Exception, cancel: CancelRetry)

}
