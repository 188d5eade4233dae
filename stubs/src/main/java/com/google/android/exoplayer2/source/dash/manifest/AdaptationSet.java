// Stand-in for ExoPlayer's AdaptationSet (a media engine, not served here): a DASH AdaptationSet, as given.
package com.google.android.exoplayer2.source.dash.manifest;

import java.util.Collections;
import java.util.List;

public final class AdaptationSet {
  public static final int ID_UNSET = -1;
  public final int id;
  public final int type;
  public final List<Representation> representations;
  public final List<Descriptor> accessibilityDescriptors;
  public final List<Descriptor> essentialProperties;
  public final List<Descriptor> supplementalProperties;

  public AdaptationSet(int id, int type, List<Representation> representations,
      List<Descriptor> accessibilityDescriptors, List<Descriptor> essentialProperties,
      List<Descriptor> supplementalProperties) {
    this.id = id;
    this.type = type;
    this.representations = Collections.unmodifiableList(representations);
    this.accessibilityDescriptors = Collections.unmodifiableList(accessibilityDescriptors);
    this.essentialProperties = Collections.unmodifiableList(essentialProperties);
    this.supplementalProperties = Collections.unmodifiableList(supplementalProperties);
  }
}
