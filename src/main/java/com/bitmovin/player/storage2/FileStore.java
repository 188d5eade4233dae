/*
 * Persists an array of TrackState records in one AtomicFile. writeEntries writes a format version
 * of 0, the entry count, and then each record through TrackState.write. readEntries reverses that,
 * passing the caller's serializer types to TrackState.read so each record's payload can be
 * rebuilt. An empty write deletes the file, and a missing file reads back as an empty array, so
 * the empty case round-trips.
 */
package com.bitmovin.player.storage2;

import com.google.android.exoplayer2.util.AtomicFile;
import com.google.android.exoplayer2.util.Util;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class FileStore {

    private final File file;
    private final AtomicFile atomicFile;

    public FileStore(File file) {
        this.file = file;
        atomicFile = new AtomicFile(this.file);
    }

    public TrackState[] readEntries(Serializable.SerializerType... serializers) throws IOException {
        if (!file.exists()) {
            return new TrackState[0];
        }

        InputStream inputStream = null;
        TrackState[] entries;
        try {
            inputStream = atomicFile.openRead();
            DataInputStream trackFile = new DataInputStream(inputStream);

            int version = trackFile.readInt();
            // Any version above 0, the only one writeEntries produces, is rejected rather than
            // misparsed.
            if (version > 0) {
                throw new IOException("Unsupported track state file version: " + version);
            }

            int entryCount = trackFile.readInt();
            // The array is sized from the stored count; if a record fails to read, the exception
            // propagates and no partial array is returned.
            entries = new TrackState[entryCount];
            for (int i = 0; i < entryCount; i++) {
                entries[i] = TrackState.read(trackFile, serializers);
            }
        } finally {
            Util.closeQuietly(inputStream);
        }

        return entries;
    }

    public void writeEntries(TrackState... trackStates) throws IOException {
        if (trackStates.length == 0) {
            // Delete.
            atomicFile.delete();
            return;
        }

        DataOutputStream output = null;
        try {
            output = new DataOutputStream(atomicFile.startWrite());
            output.writeInt(0);
            output.writeInt(trackStates.length);
            for (TrackState track : trackStates) {
                TrackState.write(track, output);
            }
            atomicFile.endWrite(output);
            // endWrite commits the new content; nulling output afterwards stops the finally block
            // from closing the committed stream again, while on failure it still closes the
            // unfinished one.
            output = null;
        } finally {
            Util.closeQuietly(output);
        }
    }

    // Returns a new File instance for the stored file
    public File getFile() {
		return new File(file.getAbsolutePath());
	}
}
