// Stand-in for ExoPlayer's WebvttSubtitle (a media engine, not served here): the cues of a WebVTT file.
package com.google.android.exoplayer2.text.webvtt;

import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.SubtitleCues;
import java.util.Collections;
import java.util.List;

public final class WebvttSubtitle extends SubtitleCues {
  public final List<WebvttCueInfo> cueInfos;

  public WebvttSubtitle(List<WebvttCueInfo> cueInfos) {
    super(cues(cueInfos), times(cueInfos));
    this.cueInfos = Collections.unmodifiableList(cueInfos);
  }

  private static Cue[] cues(List<WebvttCueInfo> cueInfos) {
    Cue[] cues = new Cue[cueInfos.size()];
    for (int i = 0; i < cues.length; i++) {
      cues[i] = cueInfos.get(i).cue;
    }
    return cues;
  }

  private static long[] times(List<WebvttCueInfo> cueInfos) {
    long[] times = new long[cueInfos.size() * 2];
    for (int i = 0; i < cueInfos.size(); i++) {
      times[2 * i] = cueInfos.get(i).startTimeUs;
      times[2 * i + 1] = cueInfos.get(i).endTimeUs;
    }
    return times;
  }
}
