package com.bitmovin.player.storage2;

import com.google.android.exoplayer2.util.AtomicFile;

import java.io.File;

// Abstract base class for state files backed by an AtomicFile
public abstract class StateFile {

	File file;
	AtomicFile atomicFile;

	public void delete() {
		// Removes the file and AtomicFile's backup, so later reads see no file.
		atomicFile.delete();
	}
}
