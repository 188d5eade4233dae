/*
 * A static helper that copies a DataSpec with a new URI, keeping method, body, positions, length,
 * key and flags unchanged.
 */
package com.bitmovin.player.allocation;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.DataSpec;

public final class DataSpecs {
  public static DataSpec withUri(DataSpec dataSpec, Uri uri) {
    return new DataSpec(uri, dataSpec.httpMethod, dataSpec.httpBody,
        dataSpec.absoluteStreamPosition,
        dataSpec.position, dataSpec.length, dataSpec.key, dataSpec.flags);
  }
}
