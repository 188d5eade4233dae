// Stand-in for ExoPlayer's MimeTypes (a media engine, not served here): MIME types and their track types.
package com.google.android.exoplayer2.util;

import com.google.android.exoplayer2.C;

public final class MimeTypes {
  private MimeTypes() {}

  public static final String BASE_TYPE_VIDEO = "video";
  public static final String BASE_TYPE_AUDIO = "audio";
  public static final String BASE_TYPE_TEXT = "text";
  public static final String BASE_TYPE_IMAGE = "image";
  public static final String VIDEO_MP4 = "video/mp4";
  public static final String AUDIO_MP4 = "audio/mp4";
  public static final String APPLICATION_MP4 = "application/mp4";
  public static final String TEXT_VTT = "text/vtt";
  public static final String TEXT_SSA = "text/x-ssa";
  public static final String APPLICATION_SUBRIP = "application/x-subrip";
  public static final String APPLICATION_TTML = "application/ttml+xml";
  public static final String APPLICATION_M3U8 = "application/x-mpegURL";
  public static final String APPLICATION_MPD = "application/dash+xml";
  public static final String APPLICATION_SS = "application/vnd.ms-sstr+xml";
  public static final String APPLICATION_EMSG = "application/x-emsg";
  public static final String APPLICATION_CEA608 = "application/cea-608";

  public static boolean isImage(String mimeType) {
    return BASE_TYPE_IMAGE.equals(getTopLevelType(mimeType));
  }

  public static int getTrackType(String mimeType) {
    if (mimeType == null || mimeType.isEmpty()) {
      return C.TRACK_TYPE_UNKNOWN;
    }
    switch (getTopLevelType(mimeType)) {
      case BASE_TYPE_VIDEO: return C.TRACK_TYPE_VIDEO;
      case BASE_TYPE_AUDIO: return C.TRACK_TYPE_AUDIO;
      case BASE_TYPE_TEXT: return C.TRACK_TYPE_TEXT;
      case BASE_TYPE_IMAGE: return C.TRACK_TYPE_IMAGE;
      default: break;
    }
    switch (mimeType) {
      case APPLICATION_SUBRIP: case APPLICATION_TTML: case APPLICATION_CEA608: case "application/cea-708":
      case "application/x-mp4-vtt": case "application/x-quicktime-tx3g": case "application/dvbsubs":
        return C.TRACK_TYPE_TEXT;
      case APPLICATION_EMSG: case "application/id3": case "application/x-scte35":
        return C.TRACK_TYPE_METADATA;
      default:
        return C.TRACK_TYPE_UNKNOWN;
    }
  }

  /** The sample MIME type of one RFC 6381 codec string (as in HLS CODECS or DASH codecs), or null. */
  public static String getMediaMimeType(String codec) {
    if (codec == null) {
      return null;
    }
    String c = codec.trim().toLowerCase();
    if (c.startsWith("avc1") || c.startsWith("avc3")) return "video/avc";
    if (c.startsWith("hev1") || c.startsWith("hvc1")) return "video/hevc";
    if (c.startsWith("dvh1") || c.startsWith("dvhe")) return "video/dolby-vision";
    if (c.startsWith("vp9") || c.startsWith("vp09")) return "video/x-vnd.on2.vp9";
    if (c.startsWith("av01")) return "video/av01";
    // Every mp4a codec gives audio/mp4a-latm here; ExoPlayer reads the object type after the dot,
    // so mp4a.6B gives audio/mpeg there.
    if (c.startsWith("mp4a")) return "audio/mp4a-latm";
    if (c.startsWith("ac-3") || c.startsWith("dac3")) return "audio/ac3";
    if (c.startsWith("ec-3") || c.startsWith("dec3")) return "audio/eac3";
    if (c.startsWith("opus")) return "audio/opus";
    if (c.startsWith("flac")) return "audio/flac";
    if (c.startsWith("wvtt")) return TEXT_VTT;
    if (c.startsWith("stpp")) return APPLICATION_TTML;
    return null;
  }

  /** The first codec of the given type in a comma separated codecs list, or null. */
  public static String getCodecsOfType(String codecs, int trackType) {
    if (codecs == null) {
      return null;
    }
    // Returns only the first match; ExoPlayer joins all matches, so audio from
    // avc1.4d401f,mp4a.40.2,ac-3 gives mp4a.40.2,ac-3 there.
    for (String codec : codecs.split(",")) {
      if (getTrackType(getMediaMimeType(codec)) == trackType) {
        return codec.trim();
      }
    }
    return null;
  }

  private static String getTopLevelType(String mimeType) {
    if (mimeType == null) {
      return null;
    }
    int index = mimeType.indexOf('/');
    // With no slash the whole value is the top-level type, so getTrackType("video") gives video
    // here; ExoPlayer returns null.
    return index == -1 ? mimeType : mimeType.substring(0, index);
  }
}
