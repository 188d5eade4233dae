// Stand-in for ExoPlayer's Period (a media engine, not served here): a DASH Period, as given.
package com.google.android.exoplayer2.source.dash.manifest;

import java.util.Collections;
import java.util.List;

public class Period {
  public final String id;
  public final long startMs;
  public final List<AdaptationSet> adaptationSets;
  public final List<EventStream> eventStreams;

  public Period(String id, long startMs, List<AdaptationSet> adaptationSets, List<EventStream> eventStreams) {
    this.id = id;
    this.startMs = startMs;
    this.adaptationSets = Collections.unmodifiableList(adaptationSets);
    this.eventStreams = Collections.unmodifiableList(eventStreams);
  }
}
