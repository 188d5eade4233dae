/*
 * A contract for TrackState payloads, where write emits the payload and a named, versioned
 * SerializerType rebuilds it.
 */
package com.bitmovin.player.storage2;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Interface for de-/serializable data classes.
 */
public interface Serializable<K> extends Comparable<K> {

	void write(DataOutputStream datastream) throws IOException;

	abstract class SerializerType {

		public final int version;
		public final String name;

		public SerializerType(String name, int version) {
			this.name = name;
			this.version = version;
		}

		/**
		 * Called after TrackState.deserialize has read the name and version; the second argument
		 * is that stored version.
		 */
		public abstract Serializable deserialize(DataInputStream datastream, int exoVersion)
			throws IOException;
	}

}
