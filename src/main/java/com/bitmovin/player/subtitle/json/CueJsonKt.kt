/*
 * Serializes a subtitle cue for the web UI together with WebVTT layout properties taken from a
 * second cue. serializeCue lets Gson serialize the display cue, adds the timestamp, and attaches a
 * vtt object that toVttProperties builds from the original cue. The private helpers map anchors,
 * vertical type and layout alignment to their VTT enums and fall back to a default for null or
 * unmatched values. An unset size becomes 100, and a set size is scaled from a fraction to a
 * percentage.
 */
package com.bitmovin.player.subtitle.json

import android.text.Layout
import com.bitmovin.player.api.media.subtitle.Cue
import com.bitmovin.player.media.subtitle.vtt.VttAlign
import com.bitmovin.player.media.subtitle.vtt.VttLine
import com.bitmovin.player.media.subtitle.vtt.VttLineAlign
import com.bitmovin.player.media.subtitle.vtt.VttPosition
import com.bitmovin.player.media.subtitle.vtt.VttPositionAlign
import com.bitmovin.player.media.subtitle.vtt.VttProperties
import com.bitmovin.player.media.subtitle.vtt.VttVertical
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext

fun JsonSerializationContext.serializeCue(
    cueForWebUi: Cue,
    originalCue: Cue,
    timestamp: Long
): JsonObject {
    val json = this.serialize(cueForWebUi).asJsonObject
    json.addProperty("timestamp", timestamp)
    // The vtt block comes from originalCue, not cueForWebUi, so the layout can differ from the
    // serialized cue.
    json.add("vtt", this.serialize(originalCue.toVttProperties()))
    return json
}

/**
 * Start maps to line-left and end to line-right; null or unknown anchors become Auto.
 */
private fun toPositionAlign(anchorType: Cue.AnchorType?): VttPositionAlign =
    when (anchorType) {
        Cue.AnchorType.AnchorTypeMiddle -> VttPositionAlign.Center
        Cue.AnchorType.AnchorTypeEnd -> VttPositionAlign.LineRight
        Cue.AnchorType.AnchorTypeStart -> VttPositionAlign.LineLeft
        else -> VttPositionAlign.Auto
    }

// -Float.MAX_VALUE marks an unset line, size or position
fun Cue.toVttProperties() =
    VttProperties(
        toVertical(verticalType),
        when {
            line == -Float.MAX_VALUE -> VttLine.Auto
            // A line number is kept as is, while a fractional line becomes a percentage, so 0.9
            // gives 90.
            lineType == Cue.LineType.LineTypeNumber -> VttLine.LineValue(line)
            else -> VttLine.LineValue(line * 100)
        },
        when {
            // Line alignment follows the anchor only for fractional lines; all other line types
            // use Start.
            lineType == Cue.LineType.LineTypeFraction -> toLineAlign(lineAnchor)
            else -> VttLineAlign.Start
        },
        lineType == Cue.LineType.LineTypeNumber,
        if (size != -Float.MAX_VALUE) size * 100 else 100f,
        toTextAlign(textAlignment),
        if (fractionalPosition == -Float.MAX_VALUE) VttPosition.Auto
        else VttPosition.PositionValue(fractionalPosition * 100),
        toPositionAlign(positionAnchor)
    )

private fun toLineAlign(anchorType: Cue.AnchorType?): VttLineAlign =
    when (anchorType) {
        Cue.AnchorType.AnchorTypeMiddle -> VttLineAlign.Center
        Cue.AnchorType.AnchorTypeEnd -> VttLineAlign.End
        else -> VttLineAlign.Start
    }

private fun toVertical(verticalType: Cue.VerticalType?): VttVertical =
    when (verticalType) {
        Cue.VerticalType.VerticalTypeLeftToRight -> VttVertical.LeftToRight
        Cue.VerticalType.VerticalTypeRightToLeft -> VttVertical.RightToLeft
        else -> VttVertical.Unset
    }

/**
 * Normal alignment maps to Start and opposite to End; everything else, including null, centres the
 * text.
 */
private fun toTextAlign(alignment: Layout.Alignment?): VttAlign =
    when (alignment) {
        Layout.Alignment.ALIGN_NORMAL -> VttAlign.Start
        Layout.Alignment.ALIGN_OPPOSITE -> VttAlign.End
        else -> VttAlign.Center
    }
