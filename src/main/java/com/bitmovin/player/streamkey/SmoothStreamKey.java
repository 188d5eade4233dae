/*
 * StreamKey for SmoothStreaming with an extra index that writes itself as version 1, the tag
 * "smooth", then the group, track and extra indices. PARSER, built with the same tag and version,
 * rebuilds it by reading those fields in the same order.
 */
package com.bitmovin.player.streamkey;

import com.bitmovin.player.storage2.BinarySerializable;
import com.google.android.exoplayer2.offline.StreamKey;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class SmoothStreamKey extends StreamKey implements BinarySerializable<StreamKey> {
    public static BinarySerializable.Parser PARSER = new BinarySerializable.Parser("smooth", 1) {
        @Override
        public BinarySerializable parse(DataInputStream inputStream, int extra) throws IOException {
            int trackGroupIndex = inputStream.readInt();
            int trackIndex = inputStream.readInt();
            // Only a positive extra argument makes the parser read a third int; otherwise the
            // extra index is -1.
            int extraIndex = -1;
            if (extra > 0) {
                extraIndex = inputStream.readInt();
            }
            return new SmoothStreamKey(trackGroupIndex, trackIndex, extraIndex);
        }
    };

    private final int extraIndex;

    public SmoothStreamKey(int trackGroupIndex, int trackIndex, int extraIndex) {
        // The period index is left at the StreamKey default of 0, as it is neither written nor
        // read.
        super(trackGroupIndex, trackIndex);
        this.extraIndex = extraIndex;
    }

    @Override
    public void writeTo(DataOutputStream outputStream) throws IOException {
        int version = 1;

        outputStream.writeInt(version);
        outputStream.writeUTF("smooth");
        outputStream.writeInt(groupIndex);
        outputStream.writeInt(trackIndex);
        outputStream.writeInt(extraIndex);
    }
}
