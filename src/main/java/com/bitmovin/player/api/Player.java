/*
 * Declares the player's whole control surface: loading sources or playlists, transport, timing,
 * volume, quality and track selection, ads and surfaces, lifecycle forwarding and events. create
 * builds an implementation through the core factory. Events are registered with Kotlin KClass and
 * function types. The default methods let Java code pass a Class and an EventListener instead:
 * they translate the class and hand the listener on unchanged. Casting comes in from
 * RemoteControlApi.
 */
package com.bitmovin.player.api;

import android.content.Context;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.ViewGroup;

import com.bitmovin.player.api.advertising.AdItem;
import com.bitmovin.player.api.buffer.BufferApi;
import com.bitmovin.player.api.casting.RemoteControlApi;
import com.bitmovin.player.api.event.Event;
import com.bitmovin.player.api.event.EventListener;
import com.bitmovin.player.api.live.LowLatencyApi;
import com.bitmovin.player.api.media.audio.AudioTrack;
import com.bitmovin.player.api.media.audio.quality.AudioQuality;
import com.bitmovin.player.api.media.subtitle.SubtitleTrack;
import com.bitmovin.player.api.media.thumbnail.Thumbnail;
import com.bitmovin.player.api.media.video.quality.VideoQuality;
import com.bitmovin.player.api.playlist.PlaylistApi;
import com.bitmovin.player.api.playlist.PlaylistConfig;
import com.bitmovin.player.api.source.Source;
import com.bitmovin.player.api.source.SourceConfig;
import com.bitmovin.player.api.vr.VrApi;
import com.bitmovin.player.core.PlayerFactoryKt;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.JvmClassMappingKt;
import kotlin.jvm.functions.Function1;
import kotlin.reflect.KClass;

/**
 * The player. Times are in seconds, the volume is 0 to 100. The host forwards its lifecycle through
 * onStart/onResume/onPause/onStop.
 */
public interface Player extends RemoteControlApi {
    /**
     * Creates a player for the given config. The licence key is the config's or, without one, the
     * app manifest's BITMOVIN_PLAYER_LICENSE_KEY.
     */
    static Player create(Context context, PlayerConfig playerConfig) {
        // The same factory function PlayerView calls when it creates its own player from XML
        // attributes.
        return PlayerFactoryKt.createPlayer(context, playerConfig, false);
    }

    PlayerConfig getConfig();

    /**
     * Three ways to load: a prepared Source, a SourceConfig or a PlaylistConfig.
     */
    void load(Source source);

    void load(SourceConfig sourceConfig);

    void load(PlaylistConfig playlistConfig);

    void unload();

    void destroy();

    /**
     * The analytics PlayerAdapter reads this source's config for the manifest urls and copes with
     * null.
     */
    Source getSource();

    PlaylistApi getPlaylist();

    void play();

    void pause();

    void preload();

    void seek(double time);

    void timeShift(double offset);

    boolean isPlaying();

    boolean isPaused();

    boolean isStalled();

    boolean isLive();

    boolean isAd();

    void skipAd();

    void scheduleAd(AdItem adItem);

    /**
     * PlayerView hands its ad frame here, and passes null to the player it replaces.
     */
    void setAdViewGroup(ViewGroup adViewGroup);

    /**
     * Two overloads, so a null from Kotlin needs a cast to pick one, as PlayerView does.
     */
    void setSurface(Surface surface);

    void setSurface(SurfaceHolder surfaceHolder);

    /**
     * Read by the analytics collector for every sample, together with getDuration.
     */
    double getCurrentTime();

    double getDuration();

    double getTimeShift();

    double getMaxTimeShift();

    double getPlaybackTimeOffsetToRelativeTime();

    double getPlaybackTimeOffsetToAbsoluteTime();

    int getVolume();

    void setVolume(int volume);

    void mute();

    void unmute();

    boolean isMuted();

    float getPlaybackSpeed();

    void setPlaybackSpeed(float speed);

    VrApi getVr();

    BufferApi getBuffer();

    LowLatencyApi getLowLatency();

    VideoQuality getVideoQuality();

    List<VideoQuality> getAvailableVideoQualities();

    void setVideoQuality(String qualityId);

    void setMaxSelectableVideoBitrate(int bitrate);

    VideoQuality getPlaybackVideoData();

    float getCurrentVideoFrameRate();

    int getDroppedVideoFrames();

    AudioQuality getAudioQuality();

    List<AudioQuality> getAvailableAudioQualities();

    void setAudioQuality(String qualityId);

    AudioQuality getPlaybackAudioData();

    AudioTrack getAudio();

    List<AudioTrack> getAvailableAudio();

    void setAudio(String trackId);

    SubtitleTrack getSubtitle();

    List<SubtitleTrack> getAvailableSubtitles();

    void setSubtitle(String trackId);

    void removeSubtitle(String trackId);

    Thumbnail getThumbnail(double time);

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    <E extends Event> void on(KClass<E> eventClass, Function1<? super E, Unit> action);

    <E extends Event> void next(KClass<E> eventClass, Function1<? super E, Unit> action);

    <E extends Event> void off(KClass<E> eventClass, Function1<? super E, Unit> action);

    <E extends Event> void off(Function1<? super E, Unit> action);

    /**
     * getKotlinClass maps the Java Class to the KClass the Kotlin-typed method expects, and the
     * listener itself is passed on as the Function1.
     */
    default <E extends Event> void on(Class<E> eventClass, EventListener<E> eventListener) {
        on(JvmClassMappingKt.getKotlinClass(eventClass), eventListener);
    }

    default <E extends Event> void next(Class<E> eventClass, EventListener<E> eventListener) {
        next(JvmClassMappingKt.getKotlinClass(eventClass), eventListener);
    }

    /**
     * Passes the listener object itself, as on does, so the object given to on is the one that
     * arrives here.
     */
    default <E extends Event> void off(Class<E> eventClass, EventListener<E> eventListener) {
        off(JvmClassMappingKt.getKotlinClass(eventClass), eventListener);
    }

    /**
     * The cast is needed: without it the call would resolve to this same overload and recurse
     * without end.
     */
    default <E extends Event> void off(EventListener<E> eventListener) {
        this.<E>off((Function1<? super E, Unit>) eventListener);
    }
}
