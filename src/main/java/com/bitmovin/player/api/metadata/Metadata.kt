/*
 * Wraps a list of metadata entries with a start time and gives index access to it.
 */
package com.bitmovin.player.api.metadata

/**
 * Timed metadata: its entries and the time in seconds they belong to.
 */
data class Metadata(val entries: List<Entry>, val startTime: Double) {
    /**
     * The same count as entries.size; an empty list gives 0.
     */
    fun length(): Int = entries.size

    /**
     * Delegates to List.get, so an index outside 0 until length() throws
     * IndexOutOfBoundsException.
     */
    operator fun get(index: Int): Entry = entries[index]

    /**
     * One item of [Metadata]: an ID3 frame, an EMSG event message, a SCTE message or a date range.
     */
    interface Entry
}
