// Stand-in for ExoPlayer's Subtitle (a media engine, not served here): cues over time.
package com.google.android.exoplayer2.text;

import java.util.List;

public interface Subtitle {
  int getNextEventTimeIndex(long timeUs);

  int getEventTimeCount();

  long getEventTime(int index);

  List<Cue> getCues(long timeUs);
}
