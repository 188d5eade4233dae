// Stand-in for ExoPlayer's Scheduler (a media engine, not served here): starts a service when requirements are met.
package com.google.android.exoplayer2.scheduler;

public interface Scheduler {
  boolean schedule(Requirements requirements, String servicePackage, String serviceAction);

  boolean cancel();

  Requirements getSupportedRequirements(Requirements requirements);
}
