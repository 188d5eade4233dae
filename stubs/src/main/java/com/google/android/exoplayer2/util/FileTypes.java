// Stand-in for ExoPlayer's FileTypes (a media engine, not served here): a file's container type from its MIME type, response headers or URI.
package com.google.android.exoplayer2.util;

import android.net.Uri;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;
import java.util.Map;

public final class FileTypes {
  private FileTypes() {}

  @Retention(RetentionPolicy.SOURCE)
  public @interface Type {}
  public static final int UNKNOWN = -1;
  public static final int AC3 = 0;
  public static final int ADTS = 2;
  public static final int MP3 = 7;
  public static final int MP4 = 8;
  public static final int TS = 11;
  public static final int WEBVTT = 13;

  public static int inferFileTypeFromResponseHeaders(Map<String, List<String>> responseHeaders) {
    List<String> values = responseHeaders.get("Content-Type");
    return inferFileTypeFromMimeType(values == null || values.isEmpty() ? null : values.get(0));
  }

  public static int inferFileTypeFromMimeType(String mimeType) {
    if (mimeType == null) {
      return UNKNOWN;
    }
    int end = mimeType.indexOf(';');
    // Other MIME types, such as audio/flac, audio/ogg or video/webm, give UNKNOWN here; ExoPlayer
    // maps them to their own types.
    switch ((end == -1 ? mimeType : mimeType.substring(0, end)).trim().toLowerCase()) {
      case "audio/ac3": case "audio/eac3": return AC3;
      case "audio/aac": case "audio/x-aac": case "audio/mp4a-latm": return ADTS;
      case "audio/mpeg": return MP3;
      case "video/mp4": case "audio/mp4": case "application/mp4": return MP4;
      case "video/mp2t": return TS;
      case "text/vtt": return WEBVTT;
      default: return UNKNOWN;
    }
  }

  public static int inferFileTypeFromUri(Uri uri) {
    String name = uri.getLastPathSegment();
    if (name == null) {
      return UNKNOWN;
    }
    name = name.toLowerCase();
    if (name.endsWith(".ac3") || name.endsWith(".ec3")) return AC3;
    if (name.endsWith(".aac")) return ADTS;
    if (name.endsWith(".mp3")) return MP3;
    if (name.endsWith(".mp4") || name.endsWith(".m4a") || name.endsWith(".m4v") || name.endsWith(".cmfv")
        || name.endsWith(".cmfa") || name.matches(".*\\.m4[a-z0-9]$")) return MP4;
    if (name.endsWith(".ts") || name.endsWith(".ts.m3u8") || name.endsWith(".m2ts")) return TS;
    if (name.endsWith(".vtt") || name.endsWith(".webvtt")) return WEBVTT;
    // Other extensions, such as .flac, .ogg, .wav or .mkv, give UNKNOWN here; ExoPlayer recognises
    // them.
    return UNKNOWN;
  }
}
