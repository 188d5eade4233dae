// Stand-in helper for ExoPlayer's subtitle formats (a media engine, not served here): cues with start and end times, in start order.
package com.google.android.exoplayer2.text;

import com.google.android.exoplayer2.util.Util;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SubtitleCues implements Subtitle {
  public final Cue[] cues;
  public final long[] cueTimesUs;
  private final long[] sortedTimesUs;

  /** cueTimesUs holds the start and end of each cue: start of cue i at 2i, its end at 2i + 1. */
  public SubtitleCues(Cue[] cues, long[] cueTimesUs) {
    this.cues = cues;
    this.cueTimesUs = cueTimesUs;
    this.sortedTimesUs = cueTimesUs.clone();
    Arrays.sort(sortedTimesUs);
  }

  @Override
  public int getNextEventTimeIndex(long timeUs) {
    int index = Util.binarySearchCeil(sortedTimesUs, timeUs, false, false);
    return index < sortedTimesUs.length ? index : -1;
  }

  @Override
  public int getEventTimeCount() {
    return sortedTimesUs.length;
  }

  @Override
  public long getEventTime(int index) {
    return sortedTimesUs[index];
  }

  @Override
  public List<Cue> getCues(long timeUs) {
    List<Cue> result = new ArrayList<>();
    for (int i = 0; i < cues.length; i++) {
      if (cueTimesUs[2 * i] <= timeUs && timeUs < cueTimesUs[2 * i + 1]) {
        result.add(cues[i]);
      }
    }
    return result;
  }
}
