// Stand-in for ExoPlayer's SubripDecoder (a media engine, not served here): reads SubRip cues and their times; tags in the text are dropped.
package com.google.android.exoplayer2.text.subrip;

import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.SimpleSubtitleDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SubripDecoder extends SimpleSubtitleDecoder {
  private static final Pattern TIMING = Pattern.compile("\\s*([0-9:.,]+)\\s*-->\\s*([0-9:.,]+)");

  public SubripDecoder() {
    super("SubripDecoder");
  }

  @Override
  public SubripSubtitle decode(byte[] data, int length, boolean reset) {
    List<Cue> cues = new ArrayList<>();
    List<Long> times = new ArrayList<>();
    List<String> lines = lines(data, length);
    for (int i = 0; i < lines.size(); i++) {
      Matcher matcher = TIMING.matcher(lines.get(i));
      if (!matcher.lookingAt()) {
        continue;
      }
      StringBuilder text = new StringBuilder();
      while (++i < lines.size() && !lines.get(i).trim().isEmpty()) {
        // Drops every brace and angle-bracket tag, while ExoPlayer keeps HTML styling as spans and
        // turns the alignment tags into cue placement.
        text.append(text.length() > 0 ? "\n" : "").append(lines.get(i).replaceAll("\\{[^}]*\\}|<[^>]*>", ""));
      }
      cues.add(new Cue.Builder().setText(text.toString()).build());
      times.add(timecodeUs(matcher.group(1)));
      times.add(timecodeUs(matcher.group(2)));
    }
    long[] cueTimesUs = new long[times.size()];
    for (int i = 0; i < cueTimesUs.length; i++) {
      cueTimesUs[i] = times.get(i);
    }
    return new SubripSubtitle(cues.toArray(new Cue[0]), cueTimesUs);
  }
}
