/*
 * Builds the Gson JSON object for a set of VTT properties. Enum fields go through the
 * serialization context. Line and position are written by hand as either the string "auto" or a
 * number, because each is either an Auto case or a value case. Size and snapToLines are written as
 * plain primitives.
 */
package com.bitmovin.player.subtitle.json

import com.bitmovin.player.media.subtitle.vtt.VttLine
import com.bitmovin.player.media.subtitle.vtt.VttPosition
import com.bitmovin.player.media.subtitle.vtt.VttProperties
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext

fun serialize(context: JsonSerializationContext, properties: VttProperties): JsonObject =
    context.toJsonObject(properties)

private fun JsonSerializationContext.toJsonObject(
    properties: VttProperties
): JsonObject {
    val jsonObject = JsonObject()

    jsonObject.add(
        "vertical",
        this.serialize(properties.vertical)
    )

    // The line field holds either the string "auto" or a JSON number, depending on which case is
    // set.
    when (val line = properties.line) {
        is VttLine.Auto -> {
            jsonObject.addProperty("line", "auto")
        }
        is VttLine.LineValue -> {
            jsonObject.addProperty("line", line.number)
        }
    }
    // Key names mix styles (line_align and positionAlign), so renaming either one changes the JSON
    // output.
    jsonObject.add(
        "line_align",
        this.serialize(properties.lineAlign)
    )

    jsonObject.addProperty(
        "snapToLines",
        properties.snapToLines
    )

    jsonObject.addProperty(
        "size",
        properties.size
    )

    jsonObject.add(
        "align",
        this.serialize(properties.align)
    )

    // Position follows the same pattern as line, so PositionValue(50f) is written as "position":
    // 50.0.
    when (val position = properties.position) {
        is VttPosition.Auto -> {
            jsonObject.addProperty(
                "position",
                "auto"
            )
        }
        is VttPosition.PositionValue -> {
            jsonObject.addProperty(
                "position",
                position.number
            )
        }
    }
    jsonObject.add(
        "positionAlign",
        this.serialize(properties.positionAlign)
    )

    return jsonObject
}
