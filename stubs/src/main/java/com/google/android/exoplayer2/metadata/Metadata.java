// Stand-in for ExoPlayer's Metadata (a media engine, not served here): a list of metadata entries.
package com.google.android.exoplayer2.metadata;

import java.util.Arrays;

public final class Metadata {
  public interface Entry {}

  private final Entry[] entries;

  public Metadata(Entry... entries) {
    this.entries = entries;
  }

  public int length() {
    return entries.length;
  }

  public Entry get(int index) {
    return entries[index];
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof Metadata && Arrays.equals(entries, ((Metadata) o).entries);
  }

  @Override
  public int hashCode() {
    return Arrays.hashCode(entries);
  }
}
