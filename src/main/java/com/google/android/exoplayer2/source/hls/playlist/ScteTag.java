/*
 * Value object for a tag with a non-null message, a start offset and a sequence number; equality
 * and hashing look only at the message and the sequence number.
 */
package com.google.android.exoplayer2.source.hls.playlist;

import com.google.android.exoplayer2.util.Assertions;

public class ScteTag {
	public String message;
	public long startOffsetUs;
	public long sequenceNumber;

	public ScteTag(String message, long startOffsetUs, long sequenceNumber) {
		Assertions.checkNotNull(message);
		this.message = message;
		this.startOffsetUs = startOffsetUs;
		this.sequenceNumber = sequenceNumber;
	}

	@Override
	public int hashCode() {
		// Combines the message hash with the low 32 bits of sequenceNumber; startOffsetUs is left
		// out.
		int result = 31 + this.message.hashCode();
		result = result * 31 + (int) sequenceNumber;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this) return true;
		if (obj == null || obj.getClass() != this.getClass()) return false;

		ScteTag other = (ScteTag) obj;
		return other.sequenceNumber == this.sequenceNumber &&
						other.message.equalsIgnoreCase(this.message);
	}
}
