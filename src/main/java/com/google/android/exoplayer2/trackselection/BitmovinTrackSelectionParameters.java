/*
 * Bundles the timeline and media period id that a track selection works on, plus a flag to
 * suppress callbacks, and derives a source id from the media item of that period's window when
 * built.
 */
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.MediaSource;

public class BitmovinTrackSelectionParameters {
	private final Timeline timeline;
	private final MediaSource.MediaPeriodId mediaPeriodId;
	private final boolean preventCallbacks;

	private final String sourceId;

	public BitmovinTrackSelectionParameters(
					Timeline timeline,
					MediaSource.MediaPeriodId mediaPeriodId,
					boolean preventCallbacks) {
		this.timeline = timeline;
		this.mediaPeriodId = mediaPeriodId;
		this.preventCallbacks = preventCallbacks;
		// Computed once here, so the timeline must already contain mediaPeriodId.periodUid; later
		// getSourceId calls only return this stored value.
		this.sourceId = extractSourceId(timeline, mediaPeriodId);
	}

	public Timeline getTimeline() {
		return this.timeline;
	}

	public MediaSource.MediaPeriodId getMediaPeriodId() {
		return this.mediaPeriodId;
	}

	public boolean getPreventCallbacks() {
		return this.preventCallbacks;
	}

	public String getSourceId() {
		return this.sourceId;
	}

	private String extractSourceId(Timeline timeline, MediaSource.MediaPeriodId mediaPeriodId) {
		// Goes from the period uid to its period, from the period to its window index, and from
		// the window to its media item, whose local configuration tag serves as the source id.
		Timeline.Period period = timeline.getPeriodByUid(mediaPeriodId.periodUid, new Timeline.Period());
		Timeline.Window window = new Timeline.Window();
		timeline.getWindow(period.windowIndex, window);
		MediaItem.LocalConfiguration config = window.mediaItem.localConfiguration;
		if (config != null && config.tag != null) {
			// The tag is cast without a check, so a non-String tag throws ClassCastException; a
			// missing configuration or tag yields null.
			return (String) config.tag;
		}
		return null;
	}
}
