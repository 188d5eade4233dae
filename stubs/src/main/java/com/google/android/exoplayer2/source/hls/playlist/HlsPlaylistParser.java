// Stand-in for ExoPlayer's HlsPlaylistParser (a media engine, not served here): reads HLS multivariant playlists (variants, EXT-X-MEDIA renditions) and media playlists (segments, durations, keys, date and time, server control, end tag, SCTE-35 tags).
package com.google.android.exoplayer2.source.hls.playlist;

import android.net.Uri;
import android.util.Base64;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.ParserException;
import com.google.android.exoplayer2.drm.DrmInitData;
import com.google.android.exoplayer2.upstream.ParsingLoadable;
import com.google.android.exoplayer2.util.MimeTypes;
import com.google.android.exoplayer2.util.Util;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class HlsPlaylistParser implements ParsingLoadable.Parser<HlsPlaylist> {
  private static final Pattern ATTRIBUTE = Pattern.compile("([A-Z0-9-]+)=(\"[^\"]*\"|[^,]*)");

  /**
   * Only the no-argument form exists here; ExoPlayer also builds a parser from the multivariant
   * and previous media playlists, for variable substitution and delta updates.
   */
  public HlsPlaylistParser() {}

  @Override
  public HlsPlaylist parse(Uri uri, InputStream inputStream) throws IOException {
    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
    List<String> lines = new ArrayList<>();
    for (String line; (line = reader.readLine()) != null; ) {
      line = line.trim();
      if (!line.isEmpty()) {
        lines.add(line);
      }
    }
    if (lines.isEmpty() || !lines.get(0).replace("\uFEFF", "").startsWith("#EXTM3U")) {
      throw new ParserException("Input does not start with the #EXTM3U header.");
    }
    for (String line : lines) {
      if (line.startsWith("#EXT-X-STREAM-INF")) {
        return parseMultivariantPlaylist(lines, uri.toString());
      }
      // ExoPlayer also treats #EXT-X-KEY, #EXT-X-BYTERANGE, #EXT-X-DISCONTINUITY and
      // #EXT-X-DISCONTINUITY-SEQUENCE as media playlist markers; here a playlist with only those
      // is not recognized.
      if (line.startsWith("#EXTINF") || line.startsWith("#EXT-X-TARGETDURATION") || line.startsWith("#EXT-X-ENDLIST")
          || line.startsWith("#EXT-X-MEDIA-SEQUENCE")) {
        return parseMediaPlaylist(lines, uri.toString());
      }
    }
    throw new ParserException("Failed to parse the playlist, could not identify any tags.");
  }

  private static HlsMultivariantPlaylist parseMultivariantPlaylist(List<String> lines, String baseUri) {
    List<String> tags = new ArrayList<>();
    List<HlsMultivariantPlaylist.Variant> variants = new ArrayList<>();
    List<Map<String, String>> media = new ArrayList<>();
    boolean hasIndependentSegments = false;
    for (int i = 0; i < lines.size(); i++) {
      String line = lines.get(i);
      if (line.startsWith("#EXT")) {
        tags.add(line);
      }
      if (line.startsWith("#EXT-X-INDEPENDENT-SEGMENTS")) {
        hasIndependentSegments = true;
      } else if (line.startsWith("#EXT-X-MEDIA:")) {
        media.add(attributes(line));
      } else if (line.startsWith("#EXT-X-STREAM-INF:")) {
        Map<String, String> a = attributes(line);
        String uri = null;
        while (++i < lines.size() && (uri = lines.get(i)).startsWith("#")) {
          uri = null;
        }
        if (uri == null) {
          break;
        }
        String codecs = a.get("CODECS");
        // The average bitrate falls back to BANDWIDTH and no peak bitrate is set; ExoPlayer
        // requires BANDWIDTH, uses it as the peak bitrate and takes the average from
        // AVERAGE-BANDWIDTH only.
        String bandwidth = a.containsKey("AVERAGE-BANDWIDTH") ? a.get("AVERAGE-BANDWIDTH") : a.get("BANDWIDTH");
        Format.Builder format = new Format.Builder().setId(variants.size()).setContainerMimeType(MimeTypes.APPLICATION_M3U8)
            .setCodecs(codecs).setAverageBitrate(bandwidth != null ? Integer.parseInt(bandwidth) : Format.NO_VALUE)
            .setSampleMimeType(MimeTypes.getMediaMimeType(MimeTypes.getCodecsOfType(codecs, C.TRACK_TYPE_VIDEO)));
        String resolution = a.get("RESOLUTION");
        if (resolution != null && resolution.contains("x")) {
          String[] size = resolution.split("x");
          format.setWidth(Integer.parseInt(size[0])).setHeight(Integer.parseInt(size[1]));
        }
        if (a.containsKey("FRAME-RATE")) {
          format.setFrameRate(Float.parseFloat(a.get("FRAME-RATE")));
        }
        // Variants sharing a URL are all kept; ExoPlayer keeps only the first variant for each
        // URL.
        variants.add(new HlsMultivariantPlaylist.Variant(Uri.parse(resolve(baseUri, uri)), format.build(), a.get("VIDEO"), a.get("AUDIO"), a.get("SUBTITLES"),
            a.get("CLOSED-CAPTIONS")));
      }
    }
    List<HlsMultivariantPlaylist.Rendition> audios = new ArrayList<>();
    List<HlsMultivariantPlaylist.Rendition> subtitles = new ArrayList<>();
    List<HlsMultivariantPlaylist.Rendition> closedCaptions = new ArrayList<>();
    Format muxedAudioFormat = null;
    List<Format> muxedCaptionFormats = new ArrayList<>();
    for (Map<String, String> a : media) {
      String type = a.get("TYPE");
      String groupId = a.get("GROUP-ID");
      String name = a.get("NAME");
      String uri = a.get("URI");
      int selectionFlags = ("YES".equals(a.get("DEFAULT")) ? C.SELECTION_FLAG_DEFAULT : 0)
          | ("YES".equals(a.get("FORCED")) ? C.SELECTION_FLAG_FORCED : 0)
          | ("YES".equals(a.get("AUTOSELECT")) ? C.SELECTION_FLAG_AUTOSELECT : 0);
      String characteristics = a.get("CHARACTERISTICS");
      // public.accessibility.describes-music-and-sound is not mapped here, whereas ExoPlayer sets
      // ROLE_FLAG_DESCRIBES_MUSIC_AND_SOUND for it.
      int roleFlags = characteristics == null ? 0
          : (characteristics.contains("public.accessibility.describes-video") ? C.ROLE_FLAG_DESCRIBES_VIDEO : 0)
              | (characteristics.contains("public.accessibility.transcribes-spoken-dialog")
                  ? C.ROLE_FLAG_TRANSCRIBES_DIALOG : 0)
              | (characteristics.contains("public.easy-to-read") ? C.ROLE_FLAG_EASY_TO_READ : 0);
      Format.Builder format = new Format.Builder().setId(groupId + ":" + name).setLabel(name)
          .setContainerMimeType(MimeTypes.APPLICATION_M3U8).setSelectionFlags(selectionFlags).setRoleFlags(roleFlags)
          .setLanguage(a.get("LANGUAGE"));
      Uri url = uri == null ? null : Uri.parse(resolve(baseUri, uri));
      // Entries of TYPE VIDEO fall through every branch and are dropped; ExoPlayer collects them
      // as video renditions.
      if ("AUDIO".equals(type)) {
        String codecs = null;
        for (HlsMultivariantPlaylist.Variant variant : variants) {
          if (groupId != null && groupId.equals(variant.audioGroupId)) {
            codecs = MimeTypes.getCodecsOfType(variant.format.codecs, C.TRACK_TYPE_AUDIO);
            break;
          }
        }
        String channels = a.get("CHANNELS");
        format.setCodecs(codecs).setSampleMimeType(MimeTypes.getMediaMimeType(codecs))
            .setChannelCount(channels != null ? Integer.parseInt(channels.split("/")[0]) : Format.NO_VALUE);
        if (url != null) {
          audios.add(new HlsMultivariantPlaylist.Rendition(url, format.build(), groupId, name));
        } else {
          muxedAudioFormat = format.build();
        }
      } else if ("SUBTITLES".equals(type) && url != null) {
        subtitles.add(new HlsMultivariantPlaylist.Rendition(url, format.setSampleMimeType(MimeTypes.TEXT_VTT).build(),
            groupId, name));
      } else if ("CLOSED-CAPTIONS".equals(type)) {
        // Always CEA-608 here, with INSTREAM-ID ignored; ExoPlayer uses CEA-708 for SERVICE ids
        // and sets the accessibility channel from the id.
        Format captionFormat = format.setSampleMimeType(MimeTypes.APPLICATION_CEA608).build();
        closedCaptions.add(new HlsMultivariantPlaylist.Rendition(null, captionFormat, groupId, name));
        muxedCaptionFormats.add(captionFormat);
      }
    }
    return new HlsMultivariantPlaylist(baseUri, tags, variants, audios, subtitles, closedCaptions, muxedAudioFormat,
        muxedCaptionFormats, hasIndependentSegments);
  }

  private static HlsMediaPlaylist parseMediaPlaylist(List<String> lines, String baseUri) throws ParserException {
    List<String> tags = new ArrayList<>();
    List<HlsMediaPlaylist.Segment> segments = new ArrayList<>();
    List<String> scteMessages = new ArrayList<>();
    List<ScteTag> scteTags = new ArrayList<>();
    int playlistType = HlsMediaPlaylist.PLAYLIST_TYPE_UNKNOWN;
    long startOffsetUs = C.TIME_UNSET;
    long mediaSequence = 0;
    int version = 1;
    long targetDurationUs = C.TIME_UNSET;
    long partTargetDurationUs = C.TIME_UNSET;
    boolean hasIndependentSegments = false;
    boolean hasEndTag = false;
    long playlistStartTimeUs = 0;
    boolean hasProgramDateTime = false;
    int discontinuitySequence = 0;
    int relativeDiscontinuitySequence = 0;
    long segmentStartTimeUs = 0;
    long segmentDurationUs = 0;
    String segmentTitle = "";
    boolean hasGapTag = false;
    long byteRangeOffset = 0;
    long byteRangeLength = C.LENGTH_UNSET;
    String fullSegmentEncryptionKeyUri = null;
    String encryptionIV = null;
    DrmInitData drmInitData = null;
    HlsMediaPlaylist.ServerControl serverControl = new HlsMediaPlaylist.ServerControl(C.TIME_UNSET, false,
        C.TIME_UNSET, C.TIME_UNSET, false);
    try {
      for (String line : lines) {
        if (line.startsWith("#EXT")) {
          tags.add(line);
        }
        if (line.startsWith("#EXT-X-PLAYLIST-TYPE:")) {
          String type = line.substring(line.indexOf(':') + 1);
          playlistType = "VOD".equals(type) ? HlsMediaPlaylist.PLAYLIST_TYPE_VOD
              : "EVENT".equals(type) ? HlsMediaPlaylist.PLAYLIST_TYPE_EVENT : playlistType;
        } else if (line.startsWith("#EXT-X-START:")) {
          startOffsetUs = (long) (Double.parseDouble(attributes(line).get("TIME-OFFSET")) * C.MICROS_PER_SECOND);
        } else if (line.startsWith("#EXT-X-TARGETDURATION:")) {
          targetDurationUs = Long.parseLong(value(line)) * C.MICROS_PER_SECOND;
        } else if (line.startsWith("#EXT-X-PART-INF:")) {
          partTargetDurationUs = (long) (Double.parseDouble(attributes(line).get("PART-TARGET")) * C.MICROS_PER_SECOND);
        } else if (line.startsWith("#EXT-X-SERVER-CONTROL:")) {
          Map<String, String> a = attributes(line);
          serverControl = new HlsMediaPlaylist.ServerControl(secondsUs(a.get("CAN-SKIP-UNTIL")),
              "YES".equals(a.get("CAN-SKIP-DATERANGES")), secondsUs(a.get("HOLD-BACK")),
              secondsUs(a.get("PART-HOLD-BACK")), "YES".equals(a.get("CAN-BLOCK-RELOAD")));
        } else if (line.startsWith("#EXT-X-MEDIA-SEQUENCE:")) {
          mediaSequence = Long.parseLong(value(line));
        } else if (line.startsWith("#EXT-X-VERSION:")) {
          version = Integer.parseInt(value(line));
        } else if (line.startsWith("#EXT-X-INDEPENDENT-SEGMENTS")) {
          hasIndependentSegments = true;
        } else if (line.startsWith("#EXT-X-DISCONTINUITY-SEQUENCE:")) {
          discontinuitySequence = Integer.parseInt(value(line));
        } else if (line.equals("#EXT-X-DISCONTINUITY")) {
          relativeDiscontinuitySequence++;
        } else if (line.startsWith("#EXT-X-PROGRAM-DATE-TIME:")) {
          if (!hasProgramDateTime) {
            playlistStartTimeUs = C.msToUs(Util.parseXsDateTime(value(line))) - segmentStartTimeUs;
            hasProgramDateTime = true;
          }
        } else if (line.startsWith("#EXTINF:")) {
          String info = value(line);
          int comma = info.indexOf(',');
          segmentDurationUs = (long) (Double.parseDouble(comma == -1 ? info : info.substring(0, comma))
              * C.MICROS_PER_SECOND);
          segmentTitle = comma == -1 ? "" : info.substring(comma + 1);
        } else if (line.startsWith("#EXT-X-BYTERANGE:")) {
          String[] range = value(line).split("@");
          byteRangeLength = Long.parseLong(range[0]);
          if (range.length > 1) {
            byteRangeOffset = Long.parseLong(range[1]);
          }
        } else if (line.startsWith("#EXT-X-GAP")) {
          hasGapTag = true;
        } else if (line.startsWith("#EXT-X-KEY:")) {
          Map<String, String> a = attributes(line);
          String method = a.get("METHOD");
          String keyFormat = a.containsKey("KEYFORMAT") ? a.get("KEYFORMAT") : "identity";
          if ("NONE".equals(method)) {
            fullSegmentEncryptionKeyUri = null;
            encryptionIV = null;
            drmInitData = null;
          } else if ("AES-128".equals(method) && "identity".equals(keyFormat)) {
            fullSegmentEncryptionKeyUri = a.get("URI");
            encryptionIV = a.get("IV");
          } else if ("urn:uuid:edef8ba9-79d6-4ace-a3c8-27dcd51d21ed".equalsIgnoreCase(keyFormat)) {
            String uri = a.get("URI");
            byte[] data = uri != null && uri.startsWith("data:") ? Base64.decode(uri.substring(uri.indexOf(',') + 1),
                Base64.DEFAULT) : null;
            // Only SAMPLE-AES-CTR maps to cenc here; ExoPlayer maps SAMPLE-AES-CENC to cenc as
            // well, and also reads PlayReady keys.
            drmInitData = new DrmInitData("SAMPLE-AES-CTR".equals(method) ? "cenc" : "cbcs",
                new DrmInitData.SchemeData(C.WIDEVINE_UUID, MimeTypes.VIDEO_MP4, data));
          }
        } else if (line.startsWith("#EXT-X-SCTE35:")) {
          scteMessages.add(value(line));
        } else if (line.startsWith("#EXT-X-ENDLIST")) {
          hasEndTag = true;
        } else if (!line.startsWith("#")) {
          for (String message : scteMessages) {
            scteTags.add(new ScteTag(message, segmentStartTimeUs, mediaSequence + segments.size()));
          }
          scteMessages.clear();
          // A key without an IV leaves the segment IV null; ExoPlayer then uses the segment's
          // media sequence number in hex.
          segments.add(new HlsMediaPlaylist.Segment(resolve(baseUri, line), segmentTitle, segmentDurationUs,
              relativeDiscontinuitySequence, segmentStartTimeUs, drmInitData, fullSegmentEncryptionKeyUri,
              encryptionIV, byteRangeOffset, byteRangeLength, hasGapTag));
          segmentStartTimeUs += segmentDurationUs;
          if (byteRangeLength != C.LENGTH_UNSET) {
            byteRangeOffset += byteRangeLength;
          }
          segmentDurationUs = 0;
          segmentTitle = "";
          byteRangeLength = C.LENGTH_UNSET;
          hasGapTag = false;
        }
      }
    } catch (RuntimeException e) {
      throw new ParserException("Malformed media playlist", e);
    }
    return new HlsMediaPlaylist(playlistType, baseUri, tags, startOffsetUs, playlistStartTimeUs,
        discontinuitySequence, mediaSequence, version, targetDurationUs, partTargetDurationUs, hasIndependentSegments,
        hasEndTag, hasProgramDateTime, segments, serverControl, scteTags);
  }

  private static long secondsUs(String seconds) {
    return seconds == null ? C.TIME_UNSET : (long) (Double.parseDouble(seconds) * C.MICROS_PER_SECOND);
  }

  private static String value(String line) {
    return line.substring(line.indexOf(':') + 1).trim();
  }

  private static Map<String, String> attributes(String line) {
    Map<String, String> attributes = new HashMap<>();
    Matcher matcher = ATTRIBUTE.matcher(line.substring(line.indexOf(':') + 1));
    while (matcher.find()) {
      String value = matcher.group(2);
      if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
        value = value.substring(1, value.length() - 1);
      }
      attributes.put(matcher.group(1), value);
    }
    return attributes;
  }

  private static String resolve(String baseUri, String uri) {
    try {
      return java.net.URI.create(baseUri).resolve(java.net.URI.create(uri)).toString();
    } catch (IllegalArgumentException e) {
      return uri.contains("://") ? uri : baseUri.substring(0, baseUri.lastIndexOf('/') + 1) + uri;
    }
  }
}
