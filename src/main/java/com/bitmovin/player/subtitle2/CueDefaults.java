/*
 * Shared constants for implementers: the middle anchor that replaces unset cue anchors, and a
 * subtitle track labelled off. Implementers must also provide dispose.
 */
package com.bitmovin.player.subtitle2;

import com.bitmovin.player.api.media.subtitle.Cue;
import com.bitmovin.player.api.media.subtitle.SubtitleTrack;
import com.bitmovin.player.source.Disposable;

public interface CueDefaults extends Disposable {
  public final Cue.AnchorType middleAnchor = Cue.AnchorType.AnchorTypeMiddle;
  public final Cue.AnchorType defaultAnchor = middleAnchor;
  public final SubtitleTrack offTrack = new SubtitleTrack("",
      "off",
      "bitmovin-off",
      true,
      null);
}
