/*
 * StreamKey for HLS with an extra index that writes itself as version 1, the tag "hls", then the
 * group, track and extra indices. PARSER, built with the same tag and version, reads those fields
 * back in the same order, so a change to one side needs the same change to the other.
 */
package com.bitmovin.player.streamkey;

import com.bitmovin.player.storage2.BinarySerializable;
import com.google.android.exoplayer2.offline.StreamKey;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class HlsStreamKey extends StreamKey implements BinarySerializable<StreamKey> {
    public static BinarySerializable.Parser PARSER = new BinarySerializable.Parser("hls", 1) {
        @Override
        public BinarySerializable parse(DataInputStream inputStream, int extra) throws IOException {
            int trackGroupIndex = inputStream.readInt();
            int trackIndex = inputStream.readInt();
            // Without a positive extra argument the stream is read only up to the track index and
            // the extra index stays -1.
            int extraIndex = -1;
            if (extra > 0) {
                extraIndex = inputStream.readInt();
            }
            return new HlsStreamKey(trackGroupIndex, trackIndex, extraIndex);
        }
    };

    private final int extraIndex;

    public HlsStreamKey(int trackGroupIndex, int trackIndex, int extraIndex) {
        // The two-argument StreamKey constructor leaves the period index at 0, and no period index
        // is written or read here.
        super(trackGroupIndex, trackIndex);
        this.extraIndex = extraIndex;
    }

    @Override
    public void writeTo(DataOutputStream outputStream) throws IOException {
        int version = 1;

        outputStream.writeInt(version);
        outputStream.writeUTF("hls");
        outputStream.writeInt(groupIndex);
        outputStream.writeInt(trackIndex);
        outputStream.writeInt(extraIndex);
    }
}
