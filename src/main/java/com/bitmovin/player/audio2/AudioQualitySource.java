/*
 * Contract for a disposable audio quality source; AUTO is the shared "auto" entry with bitrate 0
 * and no codec.
 */
package com.bitmovin.player.audio2;

import com.bitmovin.player.api.media.audio.quality.AudioQuality;
import com.bitmovin.player.source.Disposable;

public interface AudioQualitySource extends Disposable {

    AudioQuality AUTO = new AudioQuality(
        "auto",
        "auto",
        0,
        null
    );

    AudioQuality getPlaybackAudioData();
}
