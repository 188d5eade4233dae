/*
 * Serializes any value, null included, to JSON text with the shared Gson instance from
 * JsonProvider.
 */
package com.bitmovin.player.jsbridge

import com.bitmovin.player.json.JsonProvider

internal object JsonUtil {
    fun toJson(obj: Any?): String = obj.serialize()

    private fun Any?.serialize(): String = JsonProvider.gson().toJson(this)
}
