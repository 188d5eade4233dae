// Stand-in for ExoPlayer's BandwidthMeter (a media engine, not served here): estimates the bandwidth.
package com.google.android.exoplayer2.upstream;

public interface BandwidthMeter {
  long getBitrateEstimate();

  TransferListener getTransferListener();
}
