package com.bitmovin.player.hls

import com.google.android.exoplayer2.extractor.mp4.FragmentedMp4Extractor

// Returns a copy of this extractor with the given flags added to its own.
fun FragmentedMp4Extractor.withExtraFlags(@FragmentedMp4Extractor.Flags flags: Int): FragmentedMp4Extractor =
    copyWithFlags(flags)

private fun FragmentedMp4Extractor.copyWithFlags(@FragmentedMp4Extractor.Flags flags: Int): FragmentedMp4Extractor {
    // Flags are ORed, so existing flags are kept: 0b01 with 0b10 gives 0b11.
    val adjustedFlags = flags or this.flags
    // All other constructor arguments are carried over unchanged.
    return FragmentedMp4Extractor(
        adjustedFlags,
        timestampAdjuster,
        sideloadedTrack,
        closedCaptionFormats,
        additionalEmsgTrackOutput
    )
}
