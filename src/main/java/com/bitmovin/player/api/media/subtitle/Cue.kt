/*
 * Describes one subtitle cue with its timing, text or bitmap, and layout values, plus enums for
 * the layout codes. Each enum maps Int codes with a fromValue that returns null for unknown codes
 * instead of throwing, unlike ErrorCode.fromValue.
 */
package com.bitmovin.player.api.media.subtitle

import android.graphics.Bitmap
import android.text.Layout

/**
 * A subtitle cue; times in seconds, positions as in the WebVTT model (-Float.MAX_VALUE when unset).
 */
data class Cue(
    val start: Double,
    val end: Double,
    val text: String?,
    val html: String?,
    @Transient val image: Bitmap?,
    val textAlignment: Layout.Alignment?,
    val line: Float,
    val lineType: LineType?,
    val lineAnchor: AnchorType?,
    val fractionalPosition: Float,
    val positionAnchor: AnchorType?,
    val size: Float,
    val bitmapHeight: Float,
    val windowColorSet: Boolean,
    val windowColor: Int,
    val verticalType: VerticalType?,
) {
    /**
     * fromValue(1) gives LineTypeNumber; fromValue(2) gives null.
     */
    enum class LineType(val value: Int) {
        LineTypeFraction(0), LineTypeNumber(1);

        companion object {
            @JvmStatic
            fun fromValue(value: Int) = values().firstOrNull { it.value == value }
        }
    }

    /**
     * Codes 0 to 2; any other value maps to null.
     */
    enum class AnchorType(val value: Int) {
        AnchorTypeStart(0), AnchorTypeMiddle(1), AnchorTypeEnd(2);

        companion object {
            @JvmStatic
            fun fromValue(value: Int) = values().firstOrNull { it.value == value }
        }
    }

    /**
     * Codes start at 1, so fromValue(0) gives null.
     */
    enum class VerticalType(val value: Int) {
        VerticalTypeRightToLeft(1), VerticalTypeLeftToRight(2);

        companion object {
            @JvmStatic
            fun fromValue(value: Int) = values().firstOrNull { it.value == value }
        }
    }
}
