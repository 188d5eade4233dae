// Stand-in for ExoPlayer's WebvttDecoder (a media engine, not served here): reads WebVTT cues, their times and text (tags dropped, entities for &, <, > and nbsp resolved); styles and settings are ignored.
package com.google.android.exoplayer2.text.webvtt;

import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.SimpleSubtitleDecoder;
import com.google.android.exoplayer2.text.SubtitleDecoderException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class WebvttDecoder extends SimpleSubtitleDecoder {
  private static final Pattern TIMING = Pattern.compile("^(\\S+)\\s+-->\\s+(\\S+)");

  public WebvttDecoder() {
    super("WebvttDecoder");
  }

  @Override
  public WebvttSubtitle decode(byte[] data, int length, boolean reset) throws SubtitleDecoderException {
    List<String> lines = lines(data, length);
    if (lines.isEmpty() || !lines.get(0).startsWith("WEBVTT")) {
      throw new SubtitleDecoderException("Expected WEBVTT. Got " + (lines.isEmpty() ? "nothing" : lines.get(0)));
    }
    List<WebvttCueInfo> cueInfos = new ArrayList<>();
    for (int i = 1; i < lines.size(); i++) {
      Matcher matcher = TIMING.matcher(lines.get(i));
      if (!matcher.find()) {
        continue;
      }
      StringBuilder text = new StringBuilder();
      while (++i < lines.size() && !lines.get(i).trim().isEmpty()) {
        text.append(text.length() > 0 ? "\n" : "").append(lines.get(i));
      }
      // In this stub, markup tags are deleted and only four entities are resolved; ExoPlayer turns
      // b, i, u and c tags into styled spans and applies the cue settings written after the
      // timing.
      String plain = text.toString().replaceAll("<[^>]*>", "").replace("&lt;", "<").replace("&gt;", ">")
          .replace("&nbsp;", " ").replace("&amp;", "&");
      try {
        cueInfos.add(new WebvttCueInfo(new Cue.Builder().setText(plain).build(), timestampUs(matcher.group(1)),
            timestampUs(matcher.group(2))));
      } catch (NumberFormatException e) {
        throw new SubtitleDecoderException("Invalid cue timing: " + lines.get(i), e);
      }
    }
    return new WebvttSubtitle(cueInfos);
  }

  /** Parses "[hh:]mm:ss.ttt" as the engine does: the digits after the point are whole milliseconds. */
  private static long timestampUs(String timestamp) {
    String[] parts = timestamp.split("\\.", 2);
    long valueMs = 0;
    for (String part : parts[0].split(":")) {
      valueMs = valueMs * 60 + Long.parseLong(part);
    }
    valueMs *= 1000;
    if (parts.length == 2) {
      valueMs += Long.parseLong(parts[1]);
    }
    return valueMs * 1000;
  }
}
