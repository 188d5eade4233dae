// Stand-in for ExoPlayer's PriorityTaskManager (a media engine, not served here): the priorities of running tasks.
package com.google.android.exoplayer2.util;

import java.util.Collections;
import java.util.PriorityQueue;

public final class PriorityTaskManager {
  private final PriorityQueue<Integer> queue = new PriorityQueue<>(10, Collections.reverseOrder());

  public synchronized void add(int priority) {
    queue.add(priority);
  }

  public synchronized void remove(int priority) {
    queue.remove(priority);
    // ExoPlayer has proceed methods that wait on this, but none exist here, so nothing waits.
    notifyAll();
  }
}
