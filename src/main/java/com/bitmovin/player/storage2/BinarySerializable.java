/*
 * Lets a type write and read its own binary fields while still fitting the Serializable and
 * SerializerType contracts: write only forwards to writeTo, and Parser.deserialize only forwards
 * to parse with the version it was given, so an implementer supplies just writeTo and a Parser
 * subclass with parse.
 */
package com.bitmovin.player.storage2;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A {@link Serializable} that writes itself with {@link #writeTo} (its version and name first, then
 * its fields) and is read back by its {@link Parser}, so it can be stored as a track state entry.
 */
public interface BinarySerializable<K> extends Serializable<K> {

	void writeTo(DataOutputStream outputStream) throws IOException;

	@Override
	default void write(DataOutputStream datastream) throws IOException {
		writeTo(datastream);
	}

	/**
	 * Reads the fields of one entry after its version and name; parse receives the stored version.
	 */
	abstract class Parser extends SerializerType {

		public Parser(String name, int version) {
			super(name, version);
		}

		public abstract BinarySerializable parse(DataInputStream inputStream, int version) throws IOException;

		@Override
		public Serializable deserialize(DataInputStream datastream, int exoVersion) throws IOException {
			return parse(datastream, exoVersion);
		}
	}
}
