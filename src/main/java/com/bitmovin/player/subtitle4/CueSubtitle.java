package com.bitmovin.player.subtitle4;

import android.util.LongSparseArray;

import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.Subtitle;
import com.google.android.exoplayer2.text.subrip.SubripSubtitle;
import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.util.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

// CueSubtitle is a version of SubripSubtitle that handles
// SubRip cues with overlapping time stamps

// Support for filling the gaps when a cue with a longer duration
// is followed by a shorter cue

public class CueSubtitle implements Subtitle {


	/**
	 * Keyed only by cue start times. A time that is only an end time has no entry, so getCues
	 * uses the latest start time at or before it.
	 */
	private final LongSparseArray<List<CueTiming>> cuesByTime;
	private final long[] eventTimes;

	public CueSubtitle(Cue[] cues, long[] cueTimesUs) {
		List<CueTiming> sortedCues = createCueList(cues, cueTimesUs);
		cuesByTime = buildCueMap(sortedCues);
		eventTimes = buildEventTimes(sortedCues);
	}

	public CueSubtitle(SubripSubtitle subripSubtitle) {
		this(subripSubtitle.cues, subripSubtitle.cueTimesUs);
	}

	// Returns a new long array with all timings found in the cue timings list.
	// The array has assending order and will be used for the event
	// access functions below
	private static long[] buildEventTimes(List<CueTiming> cueTimings) {
		// Two entries per cue, duplicates kept. For example, cues 0–2s and 2–5s give [0, 2, 2, 5].
		long[] eventTimes = new long[cueTimings.size() * 2];
		for (int i = 0; i < cueTimings.size(); i++) {
			eventTimes[2 * i] = cueTimings.get(i).getStartTimeUs();
			eventTimes[2 * i + 1] = cueTimings.get(i).getEndTimeUs();
		}
		Arrays.sort(eventTimes);
		return eventTimes;
	}

	// Transforms the sorted cueList into an easy to access map.
	// The map contains each time stamp with its corresponding
	// cue setting found in the cue list
	private static LongSparseArray<List<CueTiming>> buildCueMap(List<CueTiming> sortedCueList) {
		LongSparseArray<List<CueTiming>> cueMap = new LongSparseArray<>();
		CueTiming currentCue;
		List<CueTiming> previousTimingList;
		long timeUs;

		for (int i = 0; i < sortedCueList.size(); i++) {
			currentCue = sortedCueList.get(i);
			timeUs = currentCue.getStartTimeUs();
			addCue(cueMap, timeUs, currentCue);
			if (i != 0 && sortedCueList.get(i - 1).getStartTimeUs() != timeUs) {
				// Looks up the previous start's list, which already holds cues carried into it, so
				// a long cue moves forward across several starts. For example, A 0–10s, B 2–3s and
				// C 5–6s give 0:[A], 2:[B,A], 5:[C,A].
				previousTimingList = cueMap.get(sortedCueList.get(i - 1).getStartTimeUs());
				for (CueTiming previousTiming : previousTimingList) {
					// Handle the filling gaps use case:
					// If the previous cue ends later we keep it running
					if (previousTiming.getEndTimeUs() > timeUs) {
						addCue(cueMap, timeUs, previousTiming);
					}
				}
			}
		}
		return cueMap;
	}

	// Returns a list containing all the cues that need to be displayed on the next
	// position of the subtitle array
	@Override
	public List<Cue> getCues(long timeUs) {
		// The key is the largest start time at or before timeUs. The result is -1 before the first
		// event.
		int index = Util.binarySearchFloor(eventTimes, timeUs, true, false);
		while (index >= 0 && cuesByTime.get(eventTimes[index]) == null) {
			index--;
		}

		if (index == -1) {
			return Collections.emptyList();
		}

		long cuesKey = eventTimes[index];

		List<CueTiming> cueTimingList = cuesByTime.get(cuesKey);

		if (cueTimingList == null || cueTimingList.isEmpty()) {
			return Collections.emptyList();
		}

		List<Cue> cues = new ArrayList<>();

		for (CueTiming cueTiming : cueTimingList) {
			// Assert that we don't display any cues that are already over
			if (cueTiming.getEndTimeUs() > timeUs) {
				cues.add(cueTiming.getCue());
			}
		}

		return cues;
	}

	// Returns the number of event time entries in the array
	@Override
	public int getEventTimeCount() {
		return eventTimes.length;
	}

	// Returns the timestamp of the event for the given index.
	@Override
	public long getEventTime(int index) {
		Assertions.checkArgument(index >= 0);
		Assertions.checkArgument(index < eventTimes.length);
		return eventTimes[index];
	}

	// Returns the index of the event following the timeUs parameter. Returns -1 if no such
	// time stamp exists
	@Override
	public int getNextEventTimeIndex(long timeUs) {
		// The search is exclusive, so an event exactly at timeUs is skipped. When nothing is
		// later, it returns the length, which is mapped to -1.
		int index = Util.binarySearchCeil(eventTimes, timeUs, false, false);
		return index >= eventTimes.length ? -1 : index;
	}

	// Adds the cue to the timings list of the specified timing
	private static void addCue(LongSparseArray<List<CueTiming>> cueTimings,
	                           long timing,
	                           CueTiming cue) {
		List<CueTiming> cuees = cueTimings.get(timing);
		if (cuees == null) {
			cuees = new ArrayList<>();
		}
		cuees.add(cue);
		// The put is needed when the list is new. For an existing list it stores the same list
		// again.
		cueTimings.put(timing, cuees);
	}

	// Returns a list containing the timing information for all cues
	// The list is sorted by the cues starting time
	private static List<CueTiming> createCueList(Cue[] cues, long[] cueTimesUs) {

		List<CueTiming> cueTimeList = new ArrayList<>();
		Cue cue;
		long startTimeUs;
		long endTimeUs;

		// An empty cue list results in an empty timing list
		if (cues.length == 0) {
			return cueTimeList;
		}

		// If there is content in the cues list, the first element
		// needs always to be a cue and not a null reference
		if (cues[0] == null) {
			throw new IllegalArgumentException("A cue list is not allowed to start with a null entry");
		}

		// Our cue list and cueTimes list need to have the same length
		if (cues.length != cueTimesUs.length) {
			throw new IllegalArgumentException("The cue list and the cueTimes list must have the same length");
		}

		// For each cue set the correct CueTiming
		for (int i = 0; i < cues.length - 1; i++) {
			cue = cues[i];
			// A null entry only marks a time. It still ends the cue before it.
			if (cue != null) {
				startTimeUs = cueTimesUs[i];
				// Each cue ends at the next entry's time, whatever that entry holds.
				endTimeUs = cueTimesUs[i + 1];
				cueTimeList.add(new CueTiming(cue, startTimeUs, endTimeUs));
			}
		}

		// The last cue is special since we need to display it until the end of the file
		cue = cues[cues.length - 1];
		if (cue != null) {
			// Long.MAX_VALUE also ends up in eventTimes as the final event.
			cueTimeList.add(new CueTiming(cue, cueTimesUs[cues.length - 1], Long.MAX_VALUE));
		}

		// To make any further use easier we sort the list
		// Since the start times always rise on each step we can sort only by start time
		Collections.sort(cueTimeList);
		return cueTimeList;
	}
}
