/*
 * Chooses the label shown for a track or quality: it starts from the object's own label and
 * replaces it with the result of a matching custom labeler from the source's LabelingConfig, when
 * such a labeler exists and returns non-null.
 */
package com.bitmovin.player.media;

import com.bitmovin.player.api.media.LabelingConfig;
import com.bitmovin.player.api.media.Quality;
import com.bitmovin.player.api.media.Track;
import com.bitmovin.player.api.media.audio.AudioTrack;
import com.bitmovin.player.api.media.audio.quality.AudioQuality;
import com.bitmovin.player.api.media.subtitle.SubtitleTrack;
import com.bitmovin.player.api.media.video.quality.VideoQuality;
import com.bitmovin.player.api.source.SourceConfig;

public class LabelResolver {
    /**
     * Objects that are neither Quality nor Track throw IllegalArgumentException, even when
     * sourceConfig is null; a null sourceConfig, a missing LabelingConfig or a null custom label
     * each fall back to the object's own label.
     */
    public static String resolveLabel(SourceConfig sourceConfig, Object obj) {
        String label;
        if (obj instanceof Quality) {
            label = ((Quality) obj).getLabel();
        } else if (obj instanceof Track) {
            label = ((Track) obj).getLabel();
        } else {
            throw new IllegalArgumentException("The argument is not of the right type");
        }
        if (sourceConfig == null) {
            return label;
        }
        LabelingConfig labelingConfig = sourceConfig.getLabelingConfig();
        if (labelingConfig == null) {
            return label;
        }
        String resolveCustomLabel = resolveCustomLabel(obj, labelingConfig);
        return resolveCustomLabel != null ? resolveCustomLabel : label;
    }

    /**
     * Checks audio track, subtitle track, video quality and audio quality in turn; an object with
     * no configured labeler for its type, such as a Track of another kind, yields null.
     */
    private static String resolveCustomLabel(Object obj, LabelingConfig labelingConfig) {
        if ((obj instanceof AudioTrack) && labelingConfig.getAudioLabeler() != null) {
            return labelingConfig.getAudioLabeler().getAudioLabel((AudioTrack) obj);
        }
        if ((obj instanceof SubtitleTrack) && labelingConfig.getSubtitleLabeler() != null) {
            return labelingConfig.getSubtitleLabeler().getSubtitleLabel((SubtitleTrack) obj);
        }
        if ((obj instanceof VideoQuality) && labelingConfig.getVideoQualityLabeler() != null) {
            return labelingConfig.getVideoQualityLabeler().getVideoQualityLabel((VideoQuality) obj);
        }
        if ((obj instanceof AudioQuality) && labelingConfig.getAudioQualityLabeler() != null) {
            return labelingConfig.getAudioQualityLabeler().getAudioQualityLabel((AudioQuality) obj);
        }
        return null;
    }
}
