// Stand-in for ExoPlayer's FilterableManifest (a media engine, not served here): a manifest that can keep only some of its streams.
package com.google.android.exoplayer2.offline;

import java.util.List;

public interface FilterableManifest<T> {
  T copy(List<StreamKey> streamKeys);
}
