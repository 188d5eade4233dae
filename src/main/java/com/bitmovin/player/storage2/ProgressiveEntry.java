/*
 * A payload with no fields: it writes version 0 and the name "progressive", and its serializer
 * type builds a fresh instance without reading any more bytes.
 */
package com.bitmovin.player.storage2;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class ProgressiveEntry implements Serializable<ProgressiveEntry> {

	public static SerializerType type = new SerializerType("progressive", 0) {
		@Override
		public Serializable deserialize(DataInputStream datastream, int exoVersion) throws IOException {
			return new ProgressiveEntry();
		}
	};

	@Override
	public void write(DataOutputStream datastream) throws IOException {
		// Version and name come first so TrackState.deserialize can match them against this type's
		// name and version before handing over the stream.
		datastream.writeInt(0);
		datastream.writeUTF("progressive");
	}

	@Override
	public int compareTo(ProgressiveEntry o) {
		return 0;
	}

	// Entries carry no fields: all entries of one kind are the same track (as compareTo says).
	@Override
	public boolean equals(Object o) {
		return o instanceof ProgressiveEntry;
	}

	@Override
	public int hashCode() {
		return ProgressiveEntry.class.hashCode();
	}

}
