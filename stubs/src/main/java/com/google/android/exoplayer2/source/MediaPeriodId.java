// Stand-in for ExoPlayer's MediaPeriodId (a media engine, not served here): identifies a media period.
package com.google.android.exoplayer2.source;

import java.util.Objects;

/**
 * Unlike ExoPlayer's, this one carries no ad group or ad indices, so equality compares only the
 * period uid and the window sequence number.
 */
public class MediaPeriodId {
  public final Object periodUid;
  public final long windowSequenceNumber;

  public MediaPeriodId(Object periodUid) {
    this(periodUid, -1);
  }

  public MediaPeriodId(Object periodUid, long windowSequenceNumber) {
    this.periodUid = periodUid;
    this.windowSequenceNumber = windowSequenceNumber;
  }

  protected MediaPeriodId(MediaPeriodId mediaPeriodId) {
    this(mediaPeriodId.periodUid, mediaPeriodId.windowSequenceNumber);
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof MediaPeriodId && Objects.equals(periodUid, ((MediaPeriodId) o).periodUid)
        && windowSequenceNumber == ((MediaPeriodId) o).windowSequenceNumber;
  }

  @Override
  public int hashCode() {
    return 31 * Objects.hashCode(periodUid) + (int) windowSequenceNumber;
  }
}
