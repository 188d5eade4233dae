/*
 * TTML subtitle decoder that decodes exactly as its base class does but lets a supplied function
 * answer the base decoder's positioning-workaround question.
 */
package com.bitmovin.player.subtitle;

import com.google.android.exoplayer2.text.Subtitle;
import com.google.android.exoplayer2.text.SubtitleDecoderException;
import com.google.android.exoplayer2.text.ttml.TtmlDecoder;

import kotlin.jvm.functions.Function0;

public class PositioningTtmlDecoder extends TtmlDecoder {
    private final Function0<Boolean> positioningWorkaround;

    public PositioningTtmlDecoder(Function0<Boolean> positioningWorkaround) {
        this.positioningWorkaround = positioningWorkaround;
    }

    @Override
    public Subtitle decode(byte[] bytes, int i, boolean b) throws SubtitleDecoderException {
        return super.decode(bytes, i, b);
    }

    @Override
    protected boolean shouldApplyPositioningWorkaround() {
        // The function is invoked every time the base asks, so its answer can change between
        // decodes without building a new decoder.
        return positioningWorkaround.invoke();
    }
}
