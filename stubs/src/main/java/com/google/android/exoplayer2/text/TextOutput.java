// Stand-in for ExoPlayer's TextOutput (a media engine, not served here): receives cues.
package com.google.android.exoplayer2.text;

import java.util.List;

public interface TextOutput {
  void onCues(List<Cue> cues);
}
