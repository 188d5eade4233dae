/*
 * Decodes SubRip data with the library SubripDecoder and rewraps the result in CueSubtitle, which
 * keeps overlapping cues visible.
 */
package com.bitmovin.player.subtitle4;

import com.google.android.exoplayer2.text.SimpleSubtitleDecoder;
import com.google.android.exoplayer2.text.Subtitle;
import com.google.android.exoplayer2.text.subrip.SubripDecoder;

public class BitmovinSubripDecoder extends SimpleSubtitleDecoder {
	private SubripDecoder decoder = new SubripDecoder();

	public BitmovinSubripDecoder() {
		super("BitmovinSubripDecoder");
	}

	@Override
	protected Subtitle decode(byte[] data, int size, boolean reset) {
		return new CueSubtitle(decoder.decode(data, size, reset));
	}
}
