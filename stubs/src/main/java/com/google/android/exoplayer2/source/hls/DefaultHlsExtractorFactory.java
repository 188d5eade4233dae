// Stand-in for ExoPlayer's DefaultHlsExtractorFactory (a media engine, not served here): picks the extractor for a segment by sniffing, trying the file types its MIME type, response headers and URI suggest first. Only MP4 and MPEG-TS are recognised here, and no samples are extracted.
package com.google.android.exoplayer2.source.hls;

import android.net.Uri;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.analytics.PlayerId;
import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorInput;
import com.google.android.exoplayer2.extractor.mp4.FragmentedMp4Extractor;
import com.google.android.exoplayer2.util.FileTypes;
import com.google.android.exoplayer2.util.TimestampAdjuster;
import java.io.EOFException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DefaultHlsExtractorFactory implements HlsExtractorFactory {
  protected static final int[] DEFAULT_EXTRACTOR_ORDER = {FileTypes.MP4, FileTypes.TS};

  public DefaultHlsExtractorFactory() {}

  @Override
  public BundledHlsMediaChunkExtractor createExtractor(Uri uri, Format format, List<Format> muxedCaptionFormats,
      TimestampAdjuster timestampAdjuster, Map<String, List<String>> responseHeaders,
      ExtractorInput sniffingExtractorInput, PlayerId playerId) throws IOException {
    List<Integer> fileTypes = new ArrayList<>();
    addFileTypeIfValidAndNotPresent(FileTypes.inferFileTypeFromMimeType(format.sampleMimeType), fileTypes);
    addFileTypeIfValidAndNotPresent(FileTypes.inferFileTypeFromResponseHeaders(responseHeaders), fileTypes);
    addFileTypeIfValidAndNotPresent(FileTypes.inferFileTypeFromUri(uri), fileTypes);
    for (int fileType : DEFAULT_EXTRACTOR_ORDER) {
      addFileTypeIfValidAndNotPresent(fileType, fileTypes);
    }
    sniffingExtractorInput.resetPeekPosition();
    Extractor fallback = null;
    for (int fileType : fileTypes) {
      Extractor extractor = createExtractorByFileType(fileType, format, muxedCaptionFormats, timestampAdjuster);
      if (sniffQuietly(extractor, sniffingExtractorInput)) {
        return new BundledHlsMediaChunkExtractor(extractor, format, timestampAdjuster);
      }
      // The fallback is simply the first extractor tried. ExoPlayer's factory falls back only to a
      // type inferred from the format, the headers or the URI, or to MPEG-TS.
      if (fallback == null) {
        fallback = extractor;
      }
    }
    return new BundledHlsMediaChunkExtractor(fallback, format, timestampAdjuster);
  }

  protected static void addFileTypeIfValidAndNotPresent(int fileType, List<Integer> fileTypes) {
    if ((fileType == FileTypes.MP4 || fileType == FileTypes.TS) && !fileTypes.contains(fileType)) {
      fileTypes.add(fileType);
    }
  }

  protected Extractor createExtractorByFileType(int fileType, Format format, List<Format> muxedCaptionFormats,
      TimestampAdjuster timestampAdjuster) {
    if (fileType == FileTypes.MP4) {
      return new FragmentedMp4Extractor(0, timestampAdjuster, null, muxedCaptionFormats, null);
    }
    // MPEG-TS is recognised only by a sync byte at offset 0 and at offset 188, and a segment
    // shorter than 189 bytes fails the sniff. ExoPlayer uses its full TS extractor, which checks
    // more packets.
    return input -> {
      byte[] packets = new byte[189];
      return input.peekFully(packets, 0, 189, true) && packets[0] == 0x47 && packets[188] == 0x47;
    };
  }

  protected static boolean sniffQuietly(Extractor extractor, ExtractorInput input) throws IOException {
    try {
      return extractor.sniff(input);
    } catch (EOFException e) {
      return false;
    } finally {
      input.resetPeekPosition();
    }
  }
}
