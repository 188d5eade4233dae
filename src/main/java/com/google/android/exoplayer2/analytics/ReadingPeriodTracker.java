/*
 * Contract for recording and reading back, per renderer index, the MediaPeriodId that renderer is
 * reading.
 */
package com.google.android.exoplayer2.analytics;

import com.google.android.exoplayer2.source.MediaSource;

public interface ReadingPeriodTracker {
	void updateReadingPeriodIdForRenderer(int rendererIndex, MediaSource.MediaPeriodId id);
	MediaSource.MediaPeriodId getReadingPeriodIdForRenderer(int rendererIndex);
}
