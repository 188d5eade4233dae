package com.bitmovin.player.storage2;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class ThumbEntry implements Serializable<ThumbEntry> {

	public static SerializerType type = new SerializerType("thumb", 0) {
		@Override
		public Serializable deserialize(DataInputStream datastream, int exoVersion) throws IOException {
			// Nothing follows the header, so no further bytes are read.
			return new ThumbEntry();
		}
	};

	@Override
	public void write(DataOutputStream out) throws IOException {
		// The version and name must match the SerializerType above to be read back.
		out.writeInt(0);
		out.writeUTF("thumb");
	}

	@Override
	public int compareTo(ThumbEntry o) {
		return 0;
	}

	// Entries carry no fields: all entries of one kind are the same track (as compareTo says).
	@Override
	public boolean equals(Object o) {
		return o instanceof ThumbEntry;
	}

	@Override
	public int hashCode() {
		return ThumbEntry.class.hashCode();
	}

}
