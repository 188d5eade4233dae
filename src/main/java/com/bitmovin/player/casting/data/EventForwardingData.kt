/*
 * Holds a string array and overrides the data class equality and hashing. Two instances are then
 * compared by the array's contents rather than by array reference.
 */
package com.bitmovin.player.casting.data

data class EventForwardingData(val eventForwarding: Array<String>) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as EventForwardingData

        if (!eventForwarding.contentEquals(other.eventForwarding)) return false

        return true
    }

    /**
     * Consistent with equals, equal array contents give equal hashes.
     */
    override fun hashCode(): Int {
        return eventForwarding.contentHashCode()
    }
}
