// Stand-in for ExoPlayer's CompositeSequenceableLoaderFactory (a media engine, not served here).
package com.google.android.exoplayer2.source;

public interface CompositeSequenceableLoaderFactory {
  SequenceableLoader createCompositeSequenceableLoader(SequenceableLoader... loaders);
}
