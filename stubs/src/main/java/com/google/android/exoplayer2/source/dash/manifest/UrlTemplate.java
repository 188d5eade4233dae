// Stand-in for ExoPlayer's UrlTemplate (a media engine, not served here): a DASH SegmentTemplate URL with $RepresentationID$, $Number$, $Bandwidth$ and $Time$ (with optional %0Nd widths).
package com.google.android.exoplayer2.source.dash.manifest;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class UrlTemplate {
  private static final Pattern IDENTIFIER = Pattern.compile("\\$(RepresentationID|Number|Bandwidth|Time)(%0\\d+d)?\\$");
  private final String template;

  private UrlTemplate(String template) {
    this.template = template;
  }

  public static UrlTemplate compile(String template) {
    return new UrlTemplate(template);
  }

  public String buildUri(String representationId, long segmentNumber, int bandwidth, long time) {
    Matcher matcher = IDENTIFIER.matcher(template);
    StringBuffer builder = new StringBuffer();
    while (matcher.find()) {
      String format = matcher.group(2) != null ? matcher.group(2) : "%d";
      String value;
      switch (matcher.group(1)) {
        case "RepresentationID": value = representationId; break;
        case "Number": value = String.format(format, segmentNumber); break;
        case "Bandwidth": value = String.format(format, bandwidth); break;
        default: value = String.format(format, time); break;
      }
      matcher.appendReplacement(builder, Matcher.quoteReplacement(value));
    }
    matcher.appendTail(builder);
    // "$$" is unescaped only after substitution, so a "$$" inside a substituted value also becomes
    // "$". ExoPlayer's version unescapes while it parses the template.
    return builder.toString().replace("$$", "$");
  }
}
