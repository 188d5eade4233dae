/*
 * Builds two fixed lookup tables that map string names to event bindings. Method names map to a
 * CastMethodBinding, which holds the event class and the result array type, and event names map to
 * a CastEventBinding, which holds the event class. Both tables are filled once in the static
 * initializer when the class is first initialized, and after that they can only be read. Looking
 * up a name that is not listed returns null.
 */
package com.bitmovin.player.castapi;

import com.bitmovin.player.api.media.audio.AudioTrack;
import com.bitmovin.player.api.media.audio.quality.AudioQuality;
import com.bitmovin.player.api.media.subtitle.SubtitleTrack;
import com.bitmovin.player.api.media.video.quality.VideoQuality;
import com.bitmovin.player.event.PrivateCastEvent;
import com.bitmovin.player.events.TrackEvent;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class CastApiBindings {
    /**
     * Has four entries. For example, "getAvailableAudio" gives the GetAvailableAudio event class
     * with AudioTrack[] as the value type.
     */
    public static final Map<String, CastMethodBinding> methodBindings;
    /**
     * Has seven entries, drawn from TrackEvent and PrivateCastEvent. For example,
     * "onVideoQualityChanged" gives RemoteVideoQualityChanged.
     */
    public static final Map<String, CastEventBinding> eventBindings;

    static {
        Map<String, CastMethodBinding> methodMap = new HashMap<>();
        methodMap.put("getAvailableSubtitles", new CastMethodBinding(PrivateCastEvent.GetAvailableSubtitles.class, SubtitleTrack[].class));
        methodMap.put("getAvailableAudio", new CastMethodBinding(PrivateCastEvent.GetAvailableAudio.class, AudioTrack[].class));
        methodMap.put("getAvailableVideoQualities", new CastMethodBinding(PrivateCastEvent.GetAvailableVideoQualities.class, VideoQuality[].class));
        methodMap.put("getAvailableAudioQualities", new CastMethodBinding(PrivateCastEvent.GetAvailableAudioQualities.class, AudioQuality[].class));
        // Wrapping the map before assigning it leaves the only reference to the writable HashMap
        // local to this block, so put or remove on the public field throws
        // UnsupportedOperationException.
        methodBindings = Collections.unmodifiableMap(methodMap);

        Map<String, CastEventBinding> eventMap = new HashMap<>();
        eventMap.put("onAudioAdded", new CastEventBinding(TrackEvent.AudioAdded.class));
        eventMap.put("onAudioRemoved", new CastEventBinding(TrackEvent.AudioRemoved.class));
        eventMap.put("onSubtitleAdded", new CastEventBinding(TrackEvent.SubtitleAdded.class));
        eventMap.put("onSubtitleRemoved", new CastEventBinding(TrackEvent.SubtitleRemoved.class));
        eventMap.put("onVideoQualityChanged", new CastEventBinding(PrivateCastEvent.RemoteVideoQualityChanged.class));
        eventMap.put("onAudioQualityChanged", new CastEventBinding(PrivateCastEvent.RemoteAudioQualityChanged.class));
        eventMap.put("onSourceLoaded", new CastEventBinding(TrackEvent.SourceLoaded.class));

        // Same protection as methodBindings: the writable eventMap is never exposed.
        eventBindings = Collections.unmodifiableMap(eventMap);
    }
}
