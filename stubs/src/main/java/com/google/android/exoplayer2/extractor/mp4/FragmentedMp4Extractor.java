// Stand-in for ExoPlayer's FragmentedMp4Extractor (a media engine, not served here): recognises fragmented MP4 by its leading box type and keeps its settings; no samples are extracted.
package com.google.android.exoplayer2.extractor.mp4;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorInput;
import com.google.android.exoplayer2.extractor.TrackOutput;
import com.google.android.exoplayer2.util.TimestampAdjuster;
import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

public class FragmentedMp4Extractor implements Extractor {
  @Retention(RetentionPolicy.SOURCE)
  public @interface Flags {}

  public final int flags;
  public final TimestampAdjuster timestampAdjuster;
  public final Track sideloadedTrack;
  public final List<Format> closedCaptionFormats;
  public final TrackOutput additionalEmsgTrackOutput;

  public FragmentedMp4Extractor(int flags, TimestampAdjuster timestampAdjuster, Track sideloadedTrack,
      List<Format> closedCaptionFormats, TrackOutput additionalEmsgTrackOutput) {
    this.flags = flags;
    this.timestampAdjuster = timestampAdjuster;
    this.sideloadedTrack = sideloadedTrack;
    this.closedCaptionFormats = closedCaptionFormats != null ? closedCaptionFormats : Collections.emptyList();
    this.additionalEmsgTrackOutput = additionalEmsgTrackOutput;
  }

  @Override
  public boolean sniff(ExtractorInput input) throws IOException {
    byte[] header = new byte[8];
    if (!input.peekFully(header, 0, 8, true)) {
      return false;
    }
    // Only the first box's type is checked, whereas ExoPlayer's sniffer reads several boxes,
    // checks the ftyp brands and needs signs of fragmentation such as mvex or moof.
    String type = new String(header, 4, 4, StandardCharsets.ISO_8859_1);
    return type.equals("ftyp") || type.equals("styp") || type.equals("moof") || type.equals("sidx")
        || type.equals("moov") || type.equals("emsg") || type.equals("prft");
  }
}
