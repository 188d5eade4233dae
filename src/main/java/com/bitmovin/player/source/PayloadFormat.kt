/*
 * Maps each supported payload format to its MIME content-type string; JSON is the only entry.
 */
package com.bitmovin.player.source

internal enum class PayloadFormat(val value: String) {
    Json("application/json"),
}
