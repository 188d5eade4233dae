// Stand-in for ExoPlayer's PsshAtomUtil (a media engine, not served here): builds and reads PSSH boxes.
package com.google.android.exoplayer2.extractor.mp4;

import java.nio.ByteBuffer;
import java.util.UUID;

public final class PsshAtomUtil {
  private static final int TYPE_PSSH = 0x70737368;

  private PsshAtomUtil() {}

  public static byte[] buildPsshAtom(UUID systemId, byte[] data) {
    return buildPsshAtom(systemId, null, data);
  }

  public static byte[] buildPsshAtom(UUID systemId, UUID[] keyIds, byte[] data) {
    int dataLength = data != null ? data.length : 0;
    int size = 32 + dataLength + (keyIds != null ? 4 + keyIds.length * 16 : 0);
    ByteBuffer psshBox = ByteBuffer.allocate(size);
    psshBox.putInt(size);
    psshBox.putInt(TYPE_PSSH);
    psshBox.putInt(keyIds != null ? 0x01000000 : 0);
    psshBox.putLong(systemId.getMostSignificantBits());
    psshBox.putLong(systemId.getLeastSignificantBits());
    if (keyIds != null) {
      psshBox.putInt(keyIds.length);
      for (UUID keyId : keyIds) {
        psshBox.putLong(keyId.getMostSignificantBits());
        psshBox.putLong(keyId.getLeastSignificantBits());
      }
    }
    psshBox.putInt(dataLength);
    if (dataLength != 0) {
      psshBox.put(data);
    }
    return psshBox.array();
  }

  /** The system UUID of a PSSH box, or null when the data is not a well-formed PSSH box. */
  public static UUID parseUuid(byte[] atom) {
    // Unlike ExoPlayer, this stub does not read version-1 key IDs or check that the data-size
    // field matches the bytes left, so a box with a wrong data length still gives its UUID.
    if (atom == null || atom.length < 32) {
      return null;
    }
    ByteBuffer buffer = ByteBuffer.wrap(atom);
    if (buffer.getInt() != atom.length || buffer.getInt() != TYPE_PSSH) {
      return null;
    }
    int version = buffer.getInt() >>> 24;
    if (version > 1) {
      return null;
    }
    return new UUID(buffer.getLong(), buffer.getLong());
  }
}
