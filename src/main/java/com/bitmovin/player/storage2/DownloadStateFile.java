package com.bitmovin.player.storage2;

import com.google.android.exoplayer2.util.AtomicFile;
import com.google.android.exoplayer2.util.Util;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

// Stores the desired download state
public class DownloadStateFile extends StateFile {

	public DownloadStateFile(File file) {
		this.file = file;
		atomicFile = new AtomicFile(file);
	}

	// Writes the specified ResumeState
	public void writeState(ResumeState state) throws IOException {
		DataOutputStream stream = null;
		try {
			stream = new DataOutputStream(atomicFile.startWrite());
			// Stores the enum name. Renaming a constant sends old files into the Suspended path of
			// readState.
			stream.writeUTF(state.name());
			atomicFile.endWrite(stream);
			// endWrite already closed the stream. Clearing it keeps finally from closing it again,
			// while a failed write is closed without being committed.
			stream = null;
		} finally {
			Util.closeQuietly(stream);
		}

	}

	// Reads the ResumeState from the file.
	// A missing or unreadable file yields Resumable; an unknown
	// stored value is replaced by Suspended.
	public ResumeState readState() {
		ResumeState status = ResumeState.Resumable;
		if (!file.exists()) {
			return status;
		}

		InputStream inputStream = null;

		try {
			inputStream = atomicFile.openRead();
			DataInputStream input = new DataInputStream(inputStream);
			status = ResumeState.valueOf(input.readUTF());
		} catch (IOException e) {
			// A read error leaves the default Resumable.
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			try {
				// An unknown name is replaced on disk, so later reads find a valid value.
				status = ResumeState.Suspended;
				writeState(status);
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			return status;
		} finally {
			Util.closeQuietly(inputStream);
		}

		return status;
	}
}
