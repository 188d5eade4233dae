/*
 * Looks up mandatory fields on a Gson JsonObject and fails with JsonParseException when one is
 * absent.
 */
package com.bitmovin.player.serialization

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParseException

fun JsonObject.requireField(fieldName: String): JsonElement {
    return this.findRequiredElement(fieldName)
}

private fun JsonObject.findRequiredElement(fieldName: String): JsonElement {
    // A missing key makes get return null and so throws; a field written as JSON null comes back
    // as JsonNull instead.
    return get(fieldName) ?: throw JsonParseException("Could not find required field $fieldName")
}
