/*
 * Turns the cue lists delivered to the player facade's listener into player Cue objects and
 * reports them as CueEnter and CueExit events through the event emitter. Every onCues callback
 * first exits all active cues, then enters one new cue per incoming cue, so the active list
 * mirrors only the latest callback. The constructor registers the listener. dispose unregisters it
 * and sets a flag that turns any later callback into a no-op. Unset line, position and size values
 * get the defaults inherited from CueDefaults.
 */
package com.bitmovin.player.subtitle2;

import com.bitmovin.player.api.event.PlayerEvent;
import com.bitmovin.player.api.media.subtitle.Cue;
import com.bitmovin.player.api.media.subtitle.SubtitleTrackController;
import com.bitmovin.player.events.PlayerEventEmitter;
import com.bitmovin.player.exoplayer.PlayerFacade;
import com.bitmovin.player.media.HandlerUtils;
import com.bitmovin.player.store.PlayerStateStore2;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class CueController implements CueDefaults, SubtitleTrackController {
  /**
   * Cues entered and not yet exited, in entry order.
   */
  private List<Cue> activeCues;
  private com.google.android.exoplayer2.Player.Listener
      cueListener = new com.google.android.exoplayer2.Player.Listener() {
    @Override
    public void onCues(List<com.google.android.exoplayer2.text.Cue> cues) {
      processCues(cues);
    }
  };
  private PlayerFacade cueSource;
  private PlayerStateStore2 playerStore;
  private PlayerEventEmitter eventDispatcher;
  private boolean disposed = false;

  @Inject
  public CueController(PlayerStateStore2 playerState, PlayerEventEmitter eventDispatcher, PlayerFacade cueSource) {
    this.eventDispatcher = eventDispatcher;
    this.playerStore = playerState;
    this.cueSource = cueSource;
    this.activeCues = new ArrayList<>();

    this.cueSource.addListener(cueListener);
  }

  private void clearActiveCues() {
    // Each pass exits the head cue, and cueExit removes the first equal entry, which is that head,
    // so the list shrinks by one and the loop ends.
    while (activeCues.size() > 0) {
      this.cueExit(activeCues.get(0));
    }
  }

  @Override
  public void cueEnter(Cue cue) {
    if (cue == null) {
      return;
    }

    PlayerEvent.CueEnter event = new PlayerEvent.CueEnter(cue);
    // Recorded so that the next callback's clearActiveCues emits a matching CueExit for it.
    this.activeCues.add(cue);
    this.eventDispatcher.emit(event);
  }

  @Override
  public void cueExit(Cue cue) {
    if (cue == null) {
      return;
    }

    // A cue that is not in the list is still reported as exited.
    this.activeCues.remove(cue);
    PlayerEvent.CueExit event = new PlayerEvent.CueExit(cue);
    this.eventDispatcher.emit(event);
  }

  @Override
  public void dispose() {
    this.cueSource.removeListener(cueListener);
    disposed = true;
  }

  private void processCues(List<com.google.android.exoplayer2.text.Cue> cues) {
    if (disposed) {
      return;
    }

    if (cueSource == null) {
      return;
    }

    // Runs before the null check, so a null list still exits every active cue and enters none.
    this.clearActiveCues();
    if (cues == null) {
      return;
    }

    // Every cue built in this pass shares this one time value, and the cast assumes the store
    // holds a Double.
    double time = (Double) this.playerStore.getState().getPlaybackTime().getValue();

    for (int i = 0; i<cues.size(); i++) {
      com.google.android.exoplayer2.text.Cue cue = cues.get(i);
      float line = cue.line;
      Cue.LineType lineType = Cue.LineType.fromValue(cue.lineType);
      Cue.AnchorType lineAnchor = Cue.AnchorType.fromValue(cue.lineAnchor);
      float position = cue.position;
      Cue.AnchorType positionAnchor = Cue.AnchorType.fromValue(cue.positionAnchor);

      // Unset line and position fall back to a bottom-centered placement
      if (line == com.google.android.exoplayer2.text.Cue.DIMEN_UNSET) {
        lineAnchor = middleAnchor;
        // 0.85 is read as a fraction, because lineType is switched to LineTypeFraction just below.
        line = 0.85f;
        lineType = Cue.LineType.LineTypeFraction;
      }

      if (position == com.google.android.exoplayer2.text.Cue.DIMEN_UNSET) {
        positionAnchor = defaultAnchor;
        position = 0.5f;
      }

      float size = cue.size;
      if (size == com.google.android.exoplayer2.text.Cue.DIMEN_UNSET) {
        size = 1f;
      }

      String text = null;
      String html = null;
      if (cue.text != null) {
        text = cue.text.toString();
        // Both stay null for cues without text, such as bitmap-only cues.
        html = HandlerUtils.escapeHtml(text);
      }

      int windowColor = cue.windowColor;

      Cue.VerticalType verticalType = Cue.VerticalType.fromValue(cue.verticalType);

      // The current playback time and 0 fill the first two constructor arguments for every cue in
      // this pass.
      Cue playerCue = new Cue(
              time,
              0,
              text,
              html,
              cue.bitmap,
              cue.textAlignment,
              line,
              lineType,
              lineAnchor,
              position,
              positionAnchor,
              size,
              cue.bitmapHeight,
              cue.windowColorSet,
              windowColor,
              verticalType
      );
      this.cueEnter(playerCue);
    }
  }
}
