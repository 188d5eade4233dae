// Stand-in for ExoPlayer's DashManifest (a media engine, not served here): a DASH MPD, as given.
package com.google.android.exoplayer2.source.dash.manifest;

import android.net.Uri;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.offline.FilterableManifest;
import com.google.android.exoplayer2.offline.StreamKey;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DashManifest implements FilterableManifest<DashManifest> {
  public final long availabilityStartTimeMs;
  public final long durationMs;
  public final long minBufferTimeMs;
  public final boolean dynamic;
  public final long minUpdatePeriodMs;
  public final long timeShiftBufferDepthMs;
  public final long suggestedPresentationDelayMs;
  public final long publishTimeMs;
  public final ProgramInformation programInformation;
  public final UtcTimingElement utcTiming;
  public final ServiceDescriptionElement serviceDescription;
  public final Uri location;
  private final List<Period> periods;

  public DashManifest(long availabilityStartTimeMs, long durationMs, long minBufferTimeMs, boolean dynamic,
      long minUpdatePeriodMs, long timeShiftBufferDepthMs, long suggestedPresentationDelayMs, long publishTimeMs,
      ProgramInformation programInformation, UtcTimingElement utcTiming, ServiceDescriptionElement serviceDescription,
      Uri location, List<Period> periods) {
    this.availabilityStartTimeMs = availabilityStartTimeMs;
    this.durationMs = durationMs;
    this.minBufferTimeMs = minBufferTimeMs;
    this.dynamic = dynamic;
    this.minUpdatePeriodMs = minUpdatePeriodMs;
    this.timeShiftBufferDepthMs = timeShiftBufferDepthMs;
    this.suggestedPresentationDelayMs = suggestedPresentationDelayMs;
    this.publishTimeMs = publishTimeMs;
    this.programInformation = programInformation;
    this.utcTiming = utcTiming;
    this.serviceDescription = serviceDescription;
    this.location = location;
    this.periods = periods == null ? Collections.emptyList() : periods;
  }

  public final int getPeriodCount() {
    return periods.size();
  }

  public final Period getPeriod(int index) {
    return periods.get(index);
  }

  public final long getPeriodDurationMs(int index) {
    return index == periods.size() - 1
        ? (durationMs == C.TIME_UNSET ? C.TIME_UNSET : durationMs - periods.get(index).startMs)
        : periods.get(index + 1).startMs - periods.get(index).startMs;
  }

  public final long getPeriodDurationUs(int index) {
    return C.msToUs(getPeriodDurationMs(index));
  }

  /** Keeps the representations named by the keys: period index, adaptation set index, representation index. */
  @Override
  public final DashManifest copy(List<StreamKey> streamKeys) {
    List<Period> copyPeriods = new ArrayList<>();
    long shiftMs = 0;
    for (int p = 0; p < getPeriodCount(); p++) {
      Period period = getPeriod(p);
      List<AdaptationSet> sets = new ArrayList<>();
      for (int a = 0; a < period.adaptationSets.size(); a++) {
        AdaptationSet set = period.adaptationSets.get(a);
        List<Representation> representations = new ArrayList<>();
        for (StreamKey key : streamKeys) {
          if (key.periodIndex == p && key.groupIndex == a && key.streamIndex < set.representations.size()) {
            representations.add(set.representations.get(key.streamIndex));
          }
        }
        if (!representations.isEmpty()) {
          sets.add(new AdaptationSet(set.id, set.type, representations, set.accessibilityDescriptors,
              set.essentialProperties, set.supplementalProperties));
        }
      }
      long periodDurationMs = getPeriodDurationMs(p);
      if (sets.isEmpty()) {
        shiftMs += periodDurationMs == C.TIME_UNSET ? 0 : periodDurationMs;
      } else {
        copyPeriods.add(new Period(period.id, period.startMs - shiftMs, sets, period.eventStreams));
      }
    }
    return new DashManifest(availabilityStartTimeMs, durationMs == C.TIME_UNSET ? C.TIME_UNSET : durationMs - shiftMs,
        minBufferTimeMs, dynamic, minUpdatePeriodMs, timeShiftBufferDepthMs, suggestedPresentationDelayMs,
        publishTimeMs, programInformation, utcTiming, serviceDescription, location, copyPeriods);
  }
}
