// Stand-in for ExoPlayer's SimpleSubtitleDecoder (a media engine, not served here): a subtitle decoder working on whole samples.
package com.google.android.exoplayer2.text;

import java.util.ArrayList;
import java.util.List;

/**
 * Has no decode thread or buffer queues, so nothing here calls decode, which ExoPlayer's
 * SimpleSubtitleDecoder runs for each queued input buffer.
 */
public abstract class SimpleSubtitleDecoder implements SubtitleDecoder {
  private final String name;

  protected SimpleSubtitleDecoder(String name) {
    this.name = name;
  }

  @Override
  public final String getName() {
    return name;
  }

  protected abstract Subtitle decode(byte[] data, int length, boolean reset) throws SubtitleDecoderException;

  /** Parses "[hh:]mm:ss[.,]fff" into microseconds. */
  protected static long timecodeUs(String timecode) {
    String[] parts = timecode.trim().replace(',', '.').split(":");
    double seconds = 0;
    for (String part : parts) {
      seconds = seconds * 60 + Double.parseDouble(part);
    }
    return (long) (seconds * 1_000_000);
  }

  /** The lines of the data, without line ends. */
  protected static List<String> lines(byte[] data, int length) {
    String text = new String(data, 0, length, java.nio.charset.StandardCharsets.UTF_8);
    if (text.startsWith("\uFEFF")) {
      text = text.substring(1);
    }
    List<String> lines = new ArrayList<>();
    for (String line : text.split("\r\n|\r|\n", -1)) {
      lines.add(line);
    }
    return lines;
  }
}
