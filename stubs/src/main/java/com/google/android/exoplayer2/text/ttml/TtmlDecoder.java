// Stand-in for ExoPlayer's TtmlDecoder (a media engine, not served here): reads the timed paragraphs of a TTML document (begin/end/dur as clock times or offsets in h, m, s, ms) and their text; styling and regions are ignored.
package com.google.android.exoplayer2.text.ttml;

import android.util.Xml;
import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.SimpleSubtitleDecoder;
import com.google.android.exoplayer2.text.SubtitleCues;
import com.google.android.exoplayer2.text.Subtitle;
import com.google.android.exoplayer2.text.SubtitleDecoderException;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class TtmlDecoder extends SimpleSubtitleDecoder {
  public TtmlDecoder() {
    super("TtmlDecoder");
  }

  /** Whether cue positions are to be corrected for regions that a renderer places differently. */
  protected boolean shouldApplyPositioningWorkaround() {
    return false;
  }

  @Override
  protected Subtitle decode(byte[] data, int length, boolean reset) throws SubtitleDecoderException {
    List<Cue> cues = new ArrayList<>();
    List<Long> times = new ArrayList<>();
    try {
      XmlPullParser xpp = Xml.newPullParser();
      xpp.setInput(new ByteArrayInputStream(data, 0, length), null);
      StringBuilder text = null;
      long startUs = 0;
      long endUs = 0;
      for (int event = xpp.getEventType(); event != XmlPullParser.END_DOCUMENT; event = xpp.next()) {
        String name = event == XmlPullParser.START_TAG || event == XmlPullParser.END_TAG
            ? stripPrefix(xpp.getName()) : null;
        if (event == XmlPullParser.START_TAG && "p".equals(name)) {
          text = new StringBuilder();
          // Only the paragraph's own begin, dur and end are read here; ExoPlayer also offsets them
          // by the begin times of the enclosing body and div elements.
          startUs = time(xpp.getAttributeValue(null, "begin"), 0);
          String dur = xpp.getAttributeValue(null, "dur");
          endUs = dur != null ? startUs + time(dur, 0) : time(xpp.getAttributeValue(null, "end"), Long.MAX_VALUE);
        } else if (event == XmlPullParser.START_TAG && "br".equals(name) && text != null) {
          text.append('\n');
        } else if (event == XmlPullParser.TEXT && text != null) {
          text.append(xpp.getText().replaceAll("\\s+", " "));
        } else if (event == XmlPullParser.END_TAG && "p".equals(name) && text != null) {
          cues.add(new Cue.Builder().setText(text.toString().trim()).build());
          times.add(startUs);
          times.add(endUs);
          text = null;
        }
      }
    } catch (XmlPullParserException | IOException | NumberFormatException e) {
      throw new SubtitleDecoderException("Unable to decode source", e);
    }
    long[] cueTimesUs = new long[times.size()];
    for (int i = 0; i < cueTimesUs.length; i++) {
      cueTimesUs[i] = times.get(i);
    }
    return new SubtitleCues(cues.toArray(new Cue[0]), cueTimesUs);
  }

  private static long time(String value, long defaultUs) {
    if (value == null) {
      return defaultUs;
    }
    value = value.trim();
    if (value.contains(":")) {
      return timecodeUs(value);
    }
    double number = Double.parseDouble(value.replaceAll("[a-z]+$", ""));
    // An offset ending in "f" or "t" falls through to the seconds scale here, whereas ExoPlayer
    // divides frames by the document's frame rate and ticks by its tick rate.
    double scaleUs = value.endsWith("ms") ? 1_000 : value.endsWith("h") ? 3_600_000_000.0
        : value.endsWith("m") ? 60_000_000 : 1_000_000;
    return (long) (number * scaleUs);
  }

  private static String stripPrefix(String name) {
    int index = name.indexOf(':');
    return index == -1 ? name : name.substring(index + 1);
  }
}
