// Stand-in for ExoPlayer's Extractor (a media engine, not served here): recognises a container format; no samples are extracted here.
package com.google.android.exoplayer2.extractor;

import java.io.IOException;

public interface Extractor {
  boolean sniff(ExtractorInput input) throws IOException;
}
