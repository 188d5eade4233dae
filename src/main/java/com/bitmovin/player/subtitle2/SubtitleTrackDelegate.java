/*
 * Forwards cue calls to the controller given to setTarget, dropping them while the target is null
 * or when the cue is null.
 */
package com.bitmovin.player.subtitle2;

import com.bitmovin.player.api.media.subtitle.Cue;
import com.bitmovin.player.api.media.subtitle.SubtitleTrackController;

public class SubtitleTrackDelegate implements SubtitleTrackController {
  private SubtitleTrackController target;

  public void setTarget(SubtitleTrackController target) {
    this.target = target;
  }

  @Override
  public void cueEnter(Cue cue) {
    // Read once so that the null check and the call use the same target even if setTarget runs in
    // between.
    SubtitleTrackController target = this.target;
    if (target == null || cue == null) {
      return;
    }

    target.cueEnter(cue);
  }

  @Override
  public void cueExit(Cue cue) {
    SubtitleTrackController target = this.target;
    if (target == null || cue == null) {
      return;
    }

    target.cueExit(cue);
  }
}
