/*
 * Holds one cue with its start and end times in microseconds. Ordering looks only at the start
 * time, so cues sharing a start compare equal and Collections.sort keeps their input order.
 */
package com.bitmovin.player.subtitle4;

import com.google.android.exoplayer2.text.Cue;

// CueTiming, a small helper class to manage a cue's start and end time
public class CueTiming implements Comparable<CueTiming> {

	private final Cue cue;
	private final long startTimeUs;
	private final long endTimeUs;

	public CueTiming(Cue cue, long startTimeUs, long endTimeUs) {
		this.cue = cue;
		this.startTimeUs = startTimeUs;
		this.endTimeUs = endTimeUs;
	}

	public Cue getCue() {
		return cue;
	}

	public long getEndTimeUs() {
		return endTimeUs;
	}

	public long getStartTimeUs() {
		return startTimeUs;
	}

	@Override
	public int compareTo(CueTiming cueTiming) {
		return Long.compare(startTimeUs, cueTiming.startTimeUs);
	}
}
