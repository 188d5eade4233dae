// Stand-in for ExoPlayer's SubripSubtitle (a media engine, not served here): the cues of a SubRip file.
package com.google.android.exoplayer2.text.subrip;

import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.SubtitleCues;

public final class SubripSubtitle extends SubtitleCues {
  public SubripSubtitle(Cue[] cues, long[] cueTimesUs) {
    super(cues, cueTimesUs);
  }
}
