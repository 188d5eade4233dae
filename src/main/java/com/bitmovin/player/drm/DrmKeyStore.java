/*
 * Persists one byte array in a file through the library's AtomicFile. The file holds an int
 * version, which must be 0, an int length, then that many bytes of Base64 text; write() produces
 * this layout, read() checks and decodes it, and write(null) or clear() deletes the file.
 */
package com.bitmovin.player.drm;

import android.util.Base64;

import com.google.android.exoplayer2.util.AtomicFile;
import com.google.android.exoplayer2.util.Util;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class DrmKeyStore {

    private final File file;
    private final AtomicFile atomicFile;

    public DrmKeyStore(File file) {
        this.file = file;
        this.atomicFile = new AtomicFile(file);
    }

    public void clear() throws IOException {
        write(null);
    }

    public byte[] read() throws IOException {
        // A missing file is reported as null rather than as an error, which is also what read()
        // gives after clear().
        if (!file.exists()) {
            return null;
        }

        InputStream input = null;

        try {
            input = atomicFile.openRead();
            DataInputStream dataInput = new DataInputStream(input);
            int version = dataInput.readInt();
            if (version > 0) {
                throw new IOException("Unsupported drm file version: " + version);
            }
            int length = dataInput.readInt();
            byte[] buf = new byte[length];
            // The whole payload must arrive in one read call; a shorter read count is treated as a
            // corrupt file.
            if (length != dataInput.read(buf)) {
                throw new IOException("Invalid drm file");
            }

            return Base64.decode(buf, Base64.DEFAULT);
        } finally {
            Util.closeQuietly(input);
        }
    }

    public void write(byte[] data) throws IOException {
        if (data == null) {
            atomicFile.delete();
            return;
        }

        DataOutputStream output = null;
        try {
            output = new DataOutputStream(atomicFile.startWrite());
            output.writeInt(0);
            // DEFAULT encoding appends a line break, so three input bytes become four Base64
            // characters plus one, and 5 is written as the length.
            byte[] encoded = Base64.encode(data, Base64.DEFAULT);
            output.writeInt(encoded.length);
            output.write(encoded);
            atomicFile.endWrite(output);
            // endWrite already closed the stream
            output = null;
        } catch (Throwable e) {
            // Reached when any step up to endWrite fails; the stream is closed before the
            // throwable is rethrown.
            Util.closeQuietly(output);
            throw e;
        }

        Util.closeQuietly(output);
    }
}
