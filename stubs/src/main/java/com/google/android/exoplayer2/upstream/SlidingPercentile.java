// Stand-in for ExoPlayer's SlidingPercentile (a media engine, not served here): a percentile over the most recent weighted samples.
package com.google.android.exoplayer2.upstream;

import java.util.ArrayList;
import java.util.Collections;

public class SlidingPercentile {
  private final ArrayList<float[]> samples = new ArrayList<>();
  private int maxWeight;
  private int totalWeight;

  public SlidingPercentile(int maxWeight) {
    this.maxWeight = maxWeight;
  }

  public void setMaxWeight(int maxWeight) {
    this.maxWeight = maxWeight;
    trim();
  }

  public void reset() {
    samples.clear();
    totalWeight = 0;
  }

  public void addSample(int weight, float value) {
    samples.add(new float[] {weight, value});
    totalWeight += weight;
    trim();
  }

  public float getPercentile(float percentile) {
    if (samples.isEmpty()) {
      return Float.NaN;
    }
    ArrayList<float[]> sorted = new ArrayList<>(samples);
    Collections.sort(sorted, (a, b) -> Float.compare(a[1], b[1]));
    float desiredWeight = percentile * totalWeight;
    int accumulated = 0;
    for (float[] sample : sorted) {
      accumulated += (int) sample[0];
      if (accumulated >= desiredWeight) {
        return sample[1];
      }
    }
    return sorted.get(sorted.size() - 1)[1];
  }

  private void trim() {
    // Unlike ExoPlayer, whose trim loop can drop every sample, this one keeps the last: with max
    // weight 0, a sample of weight 5 stays whole, so getPercentile gives its value instead of NaN.
    while (totalWeight > maxWeight && samples.size() > 1) {
      float[] oldest = samples.get(0);
      int excess = totalWeight - maxWeight;
      if (oldest[0] <= excess) {
        totalWeight -= (int) oldest[0];
        samples.remove(0);
      } else {
        oldest[0] -= excess;
        totalWeight -= excess;
      }
    }
  }
}
