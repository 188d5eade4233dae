// Stand-in for ExoPlayer's SsManifestParser (a media engine, not served here): reads a SmoothStreaming manifest (stream indexes with their chunk URL templates, quality levels, chunk times, protection header).
package com.google.android.exoplayer2.source.smoothstreaming.manifest;

import android.net.Uri;
import android.util.Base64;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.ParserException;
import com.google.android.exoplayer2.drm.DrmInitData;
import com.google.android.exoplayer2.extractor.mp4.PsshAtomUtil;
import com.google.android.exoplayer2.upstream.ParsingLoadable;
import com.google.android.exoplayer2.util.MimeTypes;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class SsManifestParser implements ParsingLoadable.Parser<SsManifest> {
  public SsManifestParser() {}

  @Override
  public SsManifest parse(Uri uri, InputStream inputStream) throws IOException {
    try {
      XmlPullParser xpp = XmlPullParserFactory.newInstance().newPullParser();
      xpp.setInput(inputStream, null);
      while (xpp.next() != XmlPullParser.START_TAG) {}
      if (!"SmoothStreamingMedia".equals(xpp.getName())) {
        throw new ParserException("Not a SmoothStreaming manifest");
      }
      long timescale = attr(xpp, "TimeScale", 10_000_000);
      int majorVersion = (int) attr(xpp, "MajorVersion", 2);
      int minorVersion = (int) attr(xpp, "MinorVersion", 0);
      long duration = attr(xpp, "Duration", 0);
      long dvrWindowLength = attr(xpp, "DVRWindowLength", 0);
      int lookAheadCount = (int) attr(xpp, "LookaheadCount", -1);
      boolean isLive = "TRUE".equalsIgnoreCase(xpp.getAttributeValue(null, "IsLive"));
      SsManifest.ProtectionElement protection = null;
      List<SsManifest.StreamElement> streamElements = new ArrayList<>();
      for (int event = xpp.next(); event != XmlPullParser.END_DOCUMENT; event = xpp.next()) {
        if (event != XmlPullParser.START_TAG) {
          continue;
        }
        if ("ProtectionHeader".equals(xpp.getName())) {
          String systemId = xpp.getAttributeValue(null, "SystemID");
          UUID uuid = UUID.fromString(systemId.replace("{", "").replace("}", ""));
          byte[] data = Base64.decode(xpp.nextText(), Base64.DEFAULT);
          protection = new SsManifest.ProtectionElement(uuid, PsshAtomUtil.buildPsshAtom(uuid, data));
        } else if ("StreamIndex".equals(xpp.getName())) {
          streamElements.add(parseStreamIndex(xpp, uri.toString(), timescale));
        }
      }
      if (protection != null) {
        DrmInitData drmInitData = new DrmInitData(null,
            new DrmInitData.SchemeData(protection.uuid, MimeTypes.VIDEO_MP4, protection.data));
        for (int i = 0; i < streamElements.size(); i++) {
          SsManifest.StreamElement element = streamElements.get(i);
          Format[] formats = element.formats.clone();
          for (int f = 0; f < formats.length; f++) {
            formats[f] = formats[f].buildUpon().setDrmInitData(drmInitData).build();
          }
          streamElements.set(i, element.copy(formats));
        }
      }
      return new SsManifest(majorVersion, minorVersion, duration == 0 ? C.TIME_UNSET : duration * 1_000_000 / timescale,
          dvrWindowLength == 0 ? C.TIME_UNSET : dvrWindowLength * 1_000_000 / timescale, lookAheadCount, isLive,
          protection, streamElements.toArray(new SsManifest.StreamElement[0]));
    } catch (XmlPullParserException | RuntimeException e) {
      throw new ParserException("Unable to parse the SmoothStreaming manifest", e);
    }
  }

  private static SsManifest.StreamElement parseStreamIndex(XmlPullParser xpp, String baseUri, long parentTimescale)
      throws XmlPullParserException, IOException {
    String typeName = xpp.getAttributeValue(null, "Type");
    // A missing or unknown Type gives TRACK_TYPE_UNKNOWN here, and a missing Url is accepted,
    // while ExoPlayer's parser throws in both cases.
    int type = "audio".equalsIgnoreCase(typeName) ? C.TRACK_TYPE_AUDIO : "video".equalsIgnoreCase(typeName)
        ? C.TRACK_TYPE_VIDEO : "text".equalsIgnoreCase(typeName) ? C.TRACK_TYPE_TEXT : C.TRACK_TYPE_UNKNOWN;
    String name = xpp.getAttributeValue(null, "Name");
    String language = xpp.getAttributeValue(null, "Language");
    String chunkTemplate = xpp.getAttributeValue(null, "Url");
    long timescale = attr(xpp, "TimeScale", parentTimescale);
    List<Format> formats = new ArrayList<>();
    List<Long> startTimes = new ArrayList<>();
    long lastDuration = 0;
    for (int event = xpp.next(); !(event == XmlPullParser.END_TAG && "StreamIndex".equals(xpp.getName()));
        event = xpp.next()) {
      if (event != XmlPullParser.START_TAG) {
        continue;
      }
      if ("QualityLevel".equals(xpp.getName())) {
        String fourCc = xpp.getAttributeValue(null, "FourCC");
        // Knows only these FourCCs and maps every other one, such as EC-3 or DFXP, to a null
        // sample type, while ExoPlayer's parser recognises more.
        String sampleMimeType = fourCc == null ? null : fourCc.equalsIgnoreCase("H264") || fourCc.equalsIgnoreCase("AVC1")
            ? "video/avc" : fourCc.equalsIgnoreCase("AACL") || fourCc.equalsIgnoreCase("AACH") ? "audio/mp4a-latm"
            : fourCc.equalsIgnoreCase("TTML") ? MimeTypes.APPLICATION_TTML : null;
        // CodecPrivateData is never read, so formats get no initialization data, and text tracks
        // get an audio/mp4 container, while ExoPlayer builds initialization data from that
        // attribute and gives text tracks application/mp4.
        formats.add(new Format.Builder().setId(Long.toString(attr(xpp, "Index", formats.size())))
            .setContainerMimeType(type == C.TRACK_TYPE_VIDEO ? MimeTypes.VIDEO_MP4 : MimeTypes.AUDIO_MP4)
            .setSampleMimeType(sampleMimeType).setAverageBitrate((int) attr(xpp, "Bitrate", Format.NO_VALUE))
            .setWidth((int) attr(xpp, "MaxWidth", Format.NO_VALUE)).setHeight((int) attr(xpp, "MaxHeight", Format.NO_VALUE))
            .setChannelCount((int) attr(xpp, "Channels", Format.NO_VALUE))
            .setSampleRate((int) attr(xpp, "SamplingRate", Format.NO_VALUE)).setLanguage(language).build());
      } else if ("c".equals(xpp.getName())) {
        long start = attr(xpp, "t", startTimes.isEmpty() ? 0 : startTimes.get(startTimes.size() - 1) + lastDuration);
        lastDuration = attr(xpp, "d", 0);
        long repeat = attr(xpp, "r", 1);
        for (long r = 0; r < repeat; r++) {
          startTimes.add(start + r * lastDuration);
        }
      }
    }
    long[] chunkStartTimes = new long[startTimes.size()];
    for (int i = 0; i < chunkStartTimes.length; i++) {
      chunkStartTimes[i] = startTimes.get(i);
    }
    return new SsManifest.StreamElement(baseUri, chunkTemplate, type, name, timescale, formats.toArray(new Format[0]),
        chunkStartTimes, lastDuration);
  }

  private static long attr(XmlPullParser xpp, String name, long defaultValue) {
    String value = xpp.getAttributeValue(null, name);
    return value == null ? defaultValue : Long.parseLong(value);
  }
}
