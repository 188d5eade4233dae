// Stand-in for ExoPlayer's SsManifest (a media engine, not served here): a SmoothStreaming manifest, as given.
package com.google.android.exoplayer2.source.smoothstreaming.manifest;

import android.net.Uri;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.offline.FilterableManifest;
import com.google.android.exoplayer2.offline.StreamKey;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class SsManifest implements FilterableManifest<SsManifest> {
  /**
   * Holds only the system UUID and the PSSH data, while ExoPlayer's ProtectionElement also carries
   * track encryption boxes.
   */
  public static final class ProtectionElement {
    public final UUID uuid;
    public final byte[] data;

    public ProtectionElement(UUID uuid, byte[] data) {
      this.uuid = uuid;
      this.data = data;
    }
  }

  /**
   * Has no language, maximum size or display size fields, which ExoPlayer's StreamElement keeps.
   */
  public static class StreamElement {
    public final int type;
    public final String name;
    public final long timescale;
    public final Format[] formats;
    public final int chunkCount;
    private final String baseUri;
    private final String chunkTemplate;
    private final long[] chunkStartTimes;
    private final long lastChunkDuration;

    /** Chunk start times and the last chunk's duration are in the timescale's units. */
    public StreamElement(String baseUri, String chunkTemplate, int type, String name, long timescale, Format[] formats,
        long[] chunkStartTimes, long lastChunkDuration) {
      this.baseUri = baseUri;
      this.chunkTemplate = chunkTemplate;
      this.type = type;
      this.name = name;
      this.timescale = timescale;
      this.formats = formats;
      this.chunkStartTimes = chunkStartTimes;
      this.lastChunkDuration = lastChunkDuration;
      this.chunkCount = chunkStartTimes.length;
    }

    /** The address of a chunk of a track: the stream's URL template with the track's bitrate and the chunk's start. */
    public Uri buildRequestUri(int track, int chunkIndex) {
      String bitrate = Integer.toString(formats[track].bitrate);
      String startTime = Long.toString(chunkStartTimes[chunkIndex]);
      String chunkUrl = chunkTemplate.replace("{bitrate}", bitrate).replace("{Bitrate}", bitrate)
          .replace("{start time}", startTime).replace("{start_time}", startTime);
      return Uri.parse(URI.create(baseUri).resolve(chunkUrl).toString());
    }

    public long getStartTimeUs(int chunkIndex) {
      return chunkStartTimes[chunkIndex] * 1_000_000 / timescale;
    }

    public long getChunkDurationUs(int chunkIndex) {
      return chunkIndex == chunkCount - 1 ? lastChunkDuration * 1_000_000 / timescale
          : getStartTimeUs(chunkIndex + 1) - getStartTimeUs(chunkIndex);
    }

    StreamElement copy(Format[] formats) {
      return new StreamElement(baseUri, chunkTemplate, type, name, timescale, formats, chunkStartTimes,
          lastChunkDuration);
    }
  }

  public final int majorVersion;
  public final int minorVersion;
  public final int lookAheadCount;
  public final boolean isLive;
  public final ProtectionElement protectionElement;
  public final StreamElement[] streamElements;
  public final long durationUs;
  public final long dvrWindowLengthUs;

  /**
   * Takes the durations already in microseconds, while ExoPlayer's constructor takes a timescale
   * and converts the durations from its units itself.
   */
  public SsManifest(int majorVersion, int minorVersion, long durationUs, long dvrWindowLengthUs, int lookAheadCount,
      boolean isLive, ProtectionElement protectionElement, StreamElement[] streamElements) {
    this.majorVersion = majorVersion;
    this.minorVersion = minorVersion;
    this.durationUs = durationUs;
    this.dvrWindowLengthUs = dvrWindowLengthUs;
    this.lookAheadCount = lookAheadCount;
    this.isLive = isLive;
    this.protectionElement = protectionElement;
    this.streamElements = streamElements;
  }

  /** Keeps the quality levels named by the keys: stream element index, quality level index. */
  @Override
  public final SsManifest copy(List<StreamKey> streamKeys) {
    // Formats keep the order in which the keys are given, while ExoPlayer sorts the keys first.
    List<StreamElement> copied = new ArrayList<>();
    for (int e = 0; e < streamElements.length; e++) {
      List<Format> formats = new ArrayList<>();
      for (StreamKey key : streamKeys) {
        if (key.groupIndex == e && key.streamIndex < streamElements[e].formats.length) {
          formats.add(streamElements[e].formats[key.streamIndex]);
        }
      }
      if (!formats.isEmpty()) {
        copied.add(streamElements[e].copy(formats.toArray(new Format[0])));
      }
    }
    return new SsManifest(majorVersion, minorVersion, durationUs, dvrWindowLengthUs, lookAheadCount, isLive,
        protectionElement, copied.toArray(new StreamElement[0]));
  }
}
