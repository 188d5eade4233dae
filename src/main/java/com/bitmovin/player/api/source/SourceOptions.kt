/*
 * Peeks into a Parcel to tell which StartOffset layout it holds, and restores the starting read
 * position before every return.
 */
package com.bitmovin.player.api.source

import android.os.Parcel

/**
 * Check if [StartOffset] is the legacy version (no nullable values) or the new one.
 */
internal fun Parcel.hasNullableStartOffset(): Boolean {
    val dataPosition = dataPosition()
    repeat(2) {
        readInt()
    }
    var token: String? = null
    var element = 2
    // Searches entries 2 to 4 for the first non-empty string. An empty or null read is rewound,
    // skipped as an int, and the search moves to the next entry.
    while (token.isNullOrEmpty() && element <= 4 && this.dataPosition() < dataSize()) {
        val position = this.dataPosition()
        token = readString()
        if (token.isNullOrEmpty()) {
            setDataPosition(position)
            readInt()
            ++element
            continue
        }

        // At entry 2 the string must name a TimelineReferencePoint, and at entry 3 it must not. At
        // entry 4, both ints must equal 1.
        if (element == 2) {
            setDataPosition(dataPosition)
            val value = token
            return TimelineReferencePoint.values().any { it.name == value }
        } else if (element == 3) {
            setDataPosition(dataPosition)
            val value = token
            return !TimelineReferencePoint.values().any { it.name == value }
        } else if (element == 4) {
            setDataPosition(position)
            val intArray = intArrayOf(
                readInt(),
                readInt()
            )
            setDataPosition(dataPosition)
            return intArray.all { it == 1 }
        }
    }

    // If no string decides the layout, the nullable layout is assumed.
    setDataPosition(dataPosition)
    return true
}
