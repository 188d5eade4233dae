package com.bitmovin.player.storage2;

import com.google.android.exoplayer2.util.AtomicFile;
import com.google.android.exoplayer2.util.Util;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

// Stores the download stop reason as Integer-value
public class StopReasonFile extends StateFile {

	public StopReasonFile(File file) {
		this.file = file;
		atomicFile = new AtomicFile(file);
	}

	public void writeStopReason(int stopReason) throws IOException {
		// A stop reason of 0 (zero) is not stored
		if (stopReason == 0) {
			// So we just remove our stop reason file in this case
			delete();
			return;
		}

		DataOutputStream stream = null;
		try {
			stream = new DataOutputStream(atomicFile.startWrite());
			stream.writeInt(stopReason);
			atomicFile.endWrite(stream);
			// endWrite closed the stream. Clearing it keeps finally from closing it twice.
			stream = null;
		} finally {
			Util.closeQuietly(stream);
		}
	}

	public int readStopReason() {
		int status = 0;
		if (!file.exists()) {
			return status;
		}

		InputStream inputStream = null;

		try {
			inputStream = atomicFile.openRead();
			DataInputStream input = new DataInputStream(inputStream);
			// A truncated or unreadable file leaves 0.
			status = input.readInt();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			Util.closeQuietly(inputStream);
		}

		return status;
	}
}
