/*
 * Declares a cast listener that subscribes to PrivateCastEvent, can be disposed, and also records
 * source durations and log messages.
 */
package com.bitmovin.player.cast;

import com.bitmovin.player.api.source.Source;
import com.bitmovin.player.event.PrivateCastEvent;
import com.bitmovin.player.events.EventSubscriber;
import com.bitmovin.player.source.Disposable;

public interface CastListener extends EventSubscriber<PrivateCastEvent>, Disposable {
  void setSourceDuration(Source source, double duration);
  
  void logEvent(String text, Object... args);
}
