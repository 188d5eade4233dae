/*
 * Describes one event message with value equality that also works for its byte payload.
 */
package com.bitmovin.player.api.metadata.emsg

import com.bitmovin.player.api.metadata.Metadata

data class EventMessage(
    val schemeIdUri: String,
    val value: String,
    val durationMs: Long?,
    val id: Long,
    val messageData: ByteArray,
) : Metadata.Entry {
    /**
     * A data class would compare the byte arrays by reference; contentEquals compares their bytes,
     * so two messages with equal payloads are equal.
     */
    override fun equals(other: Any?) = other is EventMessage && schemeIdUri == other.schemeIdUri &&
        value == other.value && durationMs == other.durationMs && id == other.id &&
        messageData.contentEquals(other.messageData)

    /**
     * Uses only some of the fields compared in equals, so equal messages always have equal hashes;
     * messages that differ only in duration or payload share a hash.
     */
    override fun hashCode() = (schemeIdUri.hashCode() * 31 + value.hashCode()) * 31 + id.hashCode()
}
