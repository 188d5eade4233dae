/*
 * Converts a Thumbnail to and from a flat JSON object with the keys start, end, x, y, w, h, url
 * and text, so deserialize can read back what serialize writes.
 */
package com.bitmovin.player.json

import android.net.Uri
import com.bitmovin.player.api.media.thumbnail.Thumbnail
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

internal class ThumbnailAdapter : JsonSerializer<Thumbnail>, JsonDeserializer<Thumbnail> {

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext,
    ): Thumbnail {
        val jsonObject = json.asJsonObject

        // start, end, url and text are read without a presence check, so a missing key fails the
        // whole call instead of giving a default.
        val start = jsonObject.get("start").asDouble
        val end = jsonObject.get("end").asDouble
        val x = jsonObject.requireInt("x")
        val y = jsonObject.requireInt("y")
        val width = jsonObject.requireInt("w")
        val height = jsonObject.requireInt("h")

        // The key is "url" while the Thumbnail property is uri; serialize writes its string form,
        // which is parsed back here.
        val url = Uri.parse(jsonObject.get("url").asString)
        val text = jsonObject.get("text").asString

        return Thumbnail(
            start,
            end,
            x,
            y,
            width,
            height,
            url,
            text,
        )
    }

    override fun serialize(
        src: Thumbnail,
        typeOfSrc: Type,
        context: JsonSerializationContext,
    ): JsonObject {
        val jsonObject = JsonObject()

        jsonObject.addProperty("start", src.start)
        jsonObject.addProperty("end", src.end)
        jsonObject.addProperty("url", src.uri.toString())
        jsonObject.addProperty("text", src.text)

        // Width and height go under the short keys w and h, the same names deserialize reads.
        jsonObject.putInt("x", src.x)
        jsonObject.putInt("y", src.y)
        jsonObject.putInt("w", src.width)
        jsonObject.putInt("h", src.height)

        return jsonObject
    }
}
