/*
 * Picks a subtitle decoder by sample MIME type: TTML gets a PositioningTtmlDecoder built with the
 * ttmlEnabled supplier, SubRip gets a BitmovinSubripDecoder, and every other type falls through to
 * ExoPlayer's default factory. supportsFormat follows the same split.
 */
package com.bitmovin.player.subtitle3;

import com.bitmovin.player.subtitle.PositioningTtmlDecoder;
import com.bitmovin.player.subtitle4.BitmovinSubripDecoder;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.text.SubtitleDecoder;
import com.google.android.exoplayer2.text.SubtitleDecoderFactory;
import com.google.android.exoplayer2.util.MimeTypes;

import kotlin.jvm.functions.Function0;

public class SubtitleDecoderSelector implements SubtitleDecoderFactory {
    private final Function0<Boolean> ttmlEnabled;

    public SubtitleDecoderSelector(Function0<Boolean> ttmlEnabled) {
        this.ttmlEnabled = ttmlEnabled;
    }

    @Override
    public SubtitleDecoder createDecoder(Format format) {
        String sampleMimeType = format.sampleMimeType;

        // A string switch needs a non-null sampleMimeType; null throws NullPointerException, while
        // supportsFormat compares with equals.
        switch (sampleMimeType) {
            case MimeTypes.APPLICATION_TTML:
                // The supplier itself is handed to the decoder; it is not evaluated here.
                return new PositioningTtmlDecoder(this.ttmlEnabled);
            case MimeTypes.APPLICATION_SUBRIP:
                return new BitmovinSubripDecoder();
        }

        return SubtitleDecoderFactory.DEFAULT.createDecoder(format);
    }

    @Override
    public boolean supportsFormat(Format format) {
        var sampleMimeType = format.sampleMimeType;
        // TTML and SubRip are accepted here even when the default factory would not support them.
        return MimeTypes.APPLICATION_TTML.equals(sampleMimeType) || MimeTypes.APPLICATION_SUBRIP.equals(sampleMimeType) ||
                SubtitleDecoderFactory.DEFAULT.supportsFormat(format);
    }
}
