/*
 * Contract for a source component that exposes playback time, duration, latency and time-shift
 * values as doubles, and lets callers read and replace the target latency and the catch-up and
 * fallback synchronization configs.
 */
package com.bitmovin.player.timeline;

import com.bitmovin.player.api.live.LowLatencySynchronizationConfig;
import com.bitmovin.player.source.SourceComponent;
import com.bitmovin.player.source.SourceDescriptor;

public interface LowLatencyController extends SourceComponent {
  void applySource(SourceDescriptor source);

  double getPlaybackTime();

  LowLatencySynchronizationConfig getCatchupConfig();

  double getDuration();

  LowLatencySynchronizationConfig getFallbackConfig();

  double getLatency();

  double getMaxTimeShift();

  double getTargetLatency();

  double getTimeShift();

  void setCatchupConfig(LowLatencySynchronizationConfig config);

  void setFallbackConfig(LowLatencySynchronizationConfig config);

  void setTargetLatency(double targetLatency);
}
