/*
 * Turns a CastEventCallbackHolder of any payload type into a JSON object, for a Gson that has this
 * serializer registered.
 */
package com.bitmovin.player.json

import com.bitmovin.player.castapi.CastEventCallbackHolder
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

/**
 * Writes the holder as the cast message `{"eventName": ..., "payload": ...}`; the payload goes
 * through the context, so a null payload becomes JSON null.
 */
internal class CastEventCallbackAdapter : JsonSerializer<CastEventCallbackHolder<*>> {
    override fun serialize(
        src: CastEventCallbackHolder<*>,
        typeOfSrc: Type,
        context: JsonSerializationContext,
    ): JsonElement {
        val jsonObject = JsonObject()
        jsonObject.addProperty("eventName", src.eventName)
        // Handing the payload to the context lets Gson's own adapters, and any registered ones,
        // write it whatever its runtime type.
        jsonObject.add("payload", context.serialize(src.payload))
        return jsonObject
    }
}
