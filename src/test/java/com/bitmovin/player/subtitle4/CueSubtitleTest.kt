/*
 * Checks which cues a CueSubtitle returns at a given time when SubRip cues overlap, using the
 * decoder's paired layout of cues and timestamps.
 */
package com.bitmovin.player.subtitle4

import com.google.android.exoplayer2.text.Cue
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** SubRip cues that overlap, in the decoder's layout: each cue's start, then a null entry at its end. */
@RunWith(RobolectricTestRunner::class)
class CueSubtitleTest {
    private fun cue(text: String) = Cue.Builder().setText(text).build()

    @Test
    fun overlappingCuesShowWhileEachRuns() {
        val (long, short) = cue("long") to cue("short")
        // Both cues start at 0; long ends at 10_000_000 and short at 5_000_000, so at 1_000_000
        // both show in array order and at 7_000_000 only long does.
        val sameStart = CueSubtitle(arrayOf(long, null, short, null), longArrayOf(0, 10_000_000, 0, 5_000_000))
        assertEquals(listOf(long, short), sameStart.getCues(1_000_000))
        assertEquals(listOf(long), sameStart.getCues(7_000_000))

        val inside = CueSubtitle(arrayOf(long, null, short, null), longArrayOf(0, 10_000_000, 2_000_000, 3_000_000))
        // Short runs from 2_000_000 to 3_000_000 inside long, and the expected order puts the
        // later-starting cue first.
        assertEquals(listOf(short, long), inside.getCues(2_500_000))
        assertEquals(listOf(long), inside.getCues(5_000_000))
        assertEquals(emptyList<Cue>(), inside.getCues(10_500_000))
    }
}
