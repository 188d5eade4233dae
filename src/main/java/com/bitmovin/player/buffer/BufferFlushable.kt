/*
 * Declares one suspending flush operation, so callers must invoke it from coroutines.
 */
package com.bitmovin.player.buffer

interface BufferFlushable {
    suspend fun flush()
}
