/*
 * Lets a segment base report an availability time offset, which buildRepresentation prefers.
 */
package com.bitmovin.player.dash2;

public interface AvailabilityOffsetProvider {
    public long getAvailabilityTimeOffset();
}
