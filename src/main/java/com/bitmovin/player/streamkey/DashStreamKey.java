/*
 * ExoPlayer StreamKey for DASH that also carries an extra index and can write itself to a binary
 * stream and be rebuilt through PARSER. writeTo emits a version of 1, the tag "dash", then the
 * period, group, track and extra indices, and PARSER, built with that same tag and version, reads
 * those four ints back in the same order, so the two must change together.
 */
package com.bitmovin.player.streamkey;

import com.bitmovin.player.storage2.BinarySerializable;
import com.google.android.exoplayer2.offline.StreamKey;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class DashStreamKey extends StreamKey implements BinarySerializable<StreamKey> {
    public static BinarySerializable.Parser PARSER = new BinarySerializable.Parser("dash", 1) {
        @Override
        public BinarySerializable parse(DataInputStream inputStream, int extra) throws IOException {
            int periodIndex = inputStream.readInt();
            int trackGroupIndex = inputStream.readInt();
            int trackIndex = inputStream.readInt();
            // -1 marks a missing extra index: when the extra argument is zero or negative only
            // three ints are read.
            int extraIndex = -1;
            if (extra > 0) {
                extraIndex = inputStream.readInt();
            }
            return new DashStreamKey(periodIndex, trackGroupIndex, trackIndex, extraIndex);
        }
    };

    private final int extraIndex;

    public DashStreamKey(int periodIndex, int trackGroupIndex, int trackIndex, int extraIndex) {
        super(periodIndex, trackGroupIndex, trackIndex);
        this.extraIndex = extraIndex;
    }

    @Override
    public void writeTo(DataOutputStream outputStream) throws IOException {
        int version = 1;

        outputStream.writeInt(version);
        outputStream.writeUTF("dash");
        outputStream.writeInt(periodIndex);
        outputStream.writeInt(groupIndex);
        outputStream.writeInt(trackIndex);
        outputStream.writeInt(extraIndex);
    }
}
