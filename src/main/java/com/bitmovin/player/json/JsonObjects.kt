/*
 * Int getters and setters for Gson JsonObject fields, looked up by name.
 */
package com.bitmovin.player.json

import com.bitmovin.player.serialization.requireField
import com.google.gson.JsonObject

/**
 * Throws JsonParseException when the field is missing, like requireField.
 */
internal fun JsonObject.requireInt(fieldName: String): Int = requireField(fieldName).asInt

/**
 * A value already stored under the name is replaced.
 */
internal fun JsonObject.putInt(fieldName: String, value: Int) = addProperty(fieldName, value)
