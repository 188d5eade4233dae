package com.bitmovin.player.quality;

import com.bitmovin.player.api.media.video.quality.VideoQuality;
import com.bitmovin.player.source.Disposable;

/**
 * Interface for implementations that support setting the video quality to <code>"auto"</code>
 */
public interface AutoVideoQuality extends Disposable {
    /**
     * The video quality that represents <code>"auto"</code>
     */
    VideoQuality AUTO = new VideoQuality("auto", "auto", -1, null,
        -1, -1, -1
    );

    /**
     * Returns the {@link VideoQuality} of the current playback
     *
     * @return A {@link VideoQuality} representing the current data for the playback session
     */
    VideoQuality getPlaybackVideoData();
}
