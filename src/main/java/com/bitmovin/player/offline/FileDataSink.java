/*
 * Writes bytes to a local file whose path is the DataSpec URI's string form; open creates or
 * truncates it, and write adds bytes after those already written.
 */
package com.bitmovin.player.offline;

import com.google.android.exoplayer2.upstream.DataSink;
import com.google.android.exoplayer2.upstream.DataSpec;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** A {@link DataSink} for writing to local files. */
public class FileDataSink implements DataSink {
    private OutputStream output;

    public FileDataSink() {
    }

    @Override
    public void close() throws IOException {
        if (output != null) {
            output.close();
        }
    }

    @Override
    public void open(DataSpec dataSpec) throws IOException {
        File file = new File(dataSpec.uri.toString());
        output = new FileOutputStream(file);
    }

    @Override
    public void write(byte[] buffer, int offset, int length) throws IOException {
        // open must run first, since output stays null until then.
        output.write(buffer, offset, length);
    }
}
