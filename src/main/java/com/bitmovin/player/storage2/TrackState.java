/*
 * Wraps one payload with a version number and reads or writes it as a record: a record format
 * version (written as 1), the stored version, and then the payload. read also accepts format 0,
 * skipping the boolean that format carries, and picks the payload's SerializerType by name.
 */
package com.bitmovin.player.storage2;

import com.google.android.exoplayer2.offline.DownloadException;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TrackState {

	private Serializable entry;
	private int version;

	public TrackState(Serializable entry, int version) {
		this.entry = entry;
		this.version = version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public int getVersion() {
		return version;
	}

	public Serializable getEntry() {
		return entry;
	}

	public static TrackState read(InputStream inputStream, Serializable.SerializerType... serializers)
		throws IOException {
		DataInputStream datastream = new DataInputStream(inputStream);
		// The first int is the record format; the second is the value kept as this state's
		// version.
		int version = datastream.readInt();
		int exoVersion = datastream.readInt();

		// Version 0 entries carry an extra flag that is skipped
		if (version == 0) {
			@SuppressWarnings("unused") boolean deleted = datastream.readBoolean();
		}

		Serializable entry = deserialize(datastream, serializers);
		return new TrackState(entry, exoVersion);
	}

	public static final Serializable deserialize(DataInputStream input,
												 Serializable.SerializerType... serializers) throws IOException {
		int version = input.readInt();
		String name = input.readUTF();
		for (Serializable.SerializerType type : serializers) {
			// The first type whose name matches and whose version is at least the stored one wins.
			// For example, a stored 0 matches a type declared with version 0, but a stored 1 does
			// not and reaches the exception.
			if (name.equals(type.name) && type.version >= version) {
				return type.deserialize(input, version);
			}
		}
		throw new DownloadException("No deserializer found for:" + name + ", " + version);
	}

	public static void write(TrackState entry, OutputStream output) throws IOException {
		DataOutputStream dataOutputStream = new DataOutputStream(output);
		// Track state version:
		dataOutputStream.writeInt(1);

		dataOutputStream.writeInt(entry.version);
		// The payload writes its own version and name, which deserialize reads back first.
		entry.entry.write(dataOutputStream);
		dataOutputStream.flush();
	}
}
