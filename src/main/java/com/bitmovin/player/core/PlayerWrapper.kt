/*
 * Adapts a Player so ad-playback listeners hear about its playback. Every Player call is forwarded
 * unchanged to the wrapped player, and the init block subscribes the wrapper's own handlers to
 * player and source events through that same forwarding. Each handler turns an event into an
 * AdPlaybackListener call on every registered listener. TimeChanged events go to an
 * AdQuartileTracker, which reads the listener set, current time and duration through lambdas. Two
 * flags carry state between events: firstPlay picks start versus resume, and playbackEnded lets a
 * finish be reported once per load, while loadUrl builds a source config, announces it to
 * listeners, then loads it.
 */
package com.bitmovin.player.core

import android.view.Surface
import android.view.SurfaceHolder
import android.view.ViewGroup
import com.bitmovin.player.ads.AdPlaybackListener
import com.bitmovin.player.api.Player
import com.bitmovin.player.api.PlayerConfig
import com.bitmovin.player.api.advertising.AdItem
import com.bitmovin.player.api.buffer.BufferApi
import com.bitmovin.player.api.event.Event
import com.bitmovin.player.api.event.EventListener
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.api.live.LowLatencyApi
import com.bitmovin.player.api.media.audio.AudioTrack
import com.bitmovin.player.api.media.audio.quality.AudioQuality
import com.bitmovin.player.api.media.subtitle.SubtitleTrack
import com.bitmovin.player.api.media.thumbnail.Thumbnail
import com.bitmovin.player.api.media.video.quality.VideoQuality
import com.bitmovin.player.api.playlist.PlaylistApi
import com.bitmovin.player.api.playlist.PlaylistConfig
import com.bitmovin.player.api.source.Source
import com.bitmovin.player.api.source.SourceConfig
import com.bitmovin.player.api.source.SourceType
import com.bitmovin.player.api.vr.VrApi
import kotlin.reflect.KClass

class PlayerWrapper(private val player: Player): Player {
    /**
     * Set by the first PlaybackFinished or Unloaded event and cleared only by a Load event, so
     * onAdFinished goes out at most once between two Load events; e.g. PlaybackFinished followed
     * by Unloaded gives one onAdFinished, not two.
     */
    private var playbackEnded: Boolean = false
    /**
     * Read-only set that addCallback and removeCallback replace rather than mutate, so a loop
     * already walking the old set is unaffected by changes made from inside a listener, and adding
     * the same listener twice keeps one entry.
     */
    private var callbacks: Set<AdPlaybackListener> = emptySet()
    /**
     * Assigned once in init; it is given lambdas rather than values, so each call sees the
     * listener set, position and duration as they are at that moment.
     */
    private val eventHandler: AdQuartileTracker

    /**
     * Starts false here, but init sets it true before any event handler is registered.
     */
    private var firstPlay: Boolean = false;

    /**
     * Shared by the player-error and source-error handlers, so both kinds produce the same
     * onAdError call carrying no event details.
     */
    private fun notifyError() {
        // Iterating an empty set sends nothing.
        for (callback in callbacks) {
            callback.onAdError()
        }
    }

    /**
     * Removing a listener that was never added leaves the set as it is.
     */
    fun removeCallback(videoAdPlayerCallback: AdPlaybackListener) {
        callbacks -= videoAdPlayerCallback
    }

    /**
     * Public entry point for code outside the event flow; nothing in this class calls it.
     */
    fun notifyAdBreakStart() {
        for (callback in callbacks) {
            // The end of the content is reported as onContentComplete, so post-rolls can start.
            callback.onContentComplete()
        }
    }

    /**
     * The end of an ad break is passed on as onAdSkipped to every listener; nothing in this class
     * calls it either.
     */
    fun notifyAdBreakEnd() {
        for (callback in callbacks) {
            callback.onAdSkipped()
        }
    }

    /**
     * Unlike onPlay, this carries no state and fires on every Playing event.
     */
    private fun onPlaying(e: PlayerEvent.Playing) {
        for (callback in callbacks) {
            // Each listener receives the playing position through onAdPlaying.
            callback.onAdPlaying(e.time)
        }
    }


    /**
     * Depends on firstPlay having been set by init or loadUrl; with no listeners registered the
     * loop does nothing, but the flag is still cleared below.
     */
    private fun onPlay(e: PlayerEvent.Play) {
        for (callback in callbacks) {
            // firstPlay is true from construction and after each loadUrl, so the first Play after
            // a load gives onAdStarted and every later Play gives onAdResumed with the event time.
            if (this.firstPlay) {
                callback.onAdStarted(e.time)
            } else {
                callback.onAdResumed(e.time)
            }


        }
        // Cleared after the loop so every listener sees the same start-or-resume choice for this
        // event.
        this.firstPlay = false;
    }

    private fun onPlaybackFinished(e: PlayerEvent.PlaybackFinished) {
        // A second end signal in the same load, such as Unloaded after PlaybackFinished, stops
        // here.
        if (playbackEnded) {
            return;
        }
        playbackEnded = true;
        for (callback in callbacks) {
            // Playback end is reported as onAdFinished.
            callback.onAdFinished()
        }
    }

    /**
     * Shares playbackEnded with onPlaybackFinished, so unloading a source that already finished
     * does not report onAdFinished again.
     */
    private fun onSourceUnloaded(e: SourceEvent.Unloaded) {
        if (playbackEnded) {
            return
        }
        playbackEnded = true;
        for (callback in callbacks) {
            callback.onAdFinished()
        }
    }

    /**
     * Load re-arms the end guard, so the next finish or unload for the new source is reported.
     */
    private fun onSourceLoad(e: SourceEvent.Load) {
        this.playbackEnded = false;
    }

    private fun onSourceLoaded(e: SourceEvent.Loaded) {
        for (callback in callbacks) {
            // A loaded source is reported as onAdLoaded, on every Loaded event, with no guard.
            callback.onAdLoaded()
        }
    }

    /**
     * Quartile progress is left to the tracker; this wrapper only passes each TimeChanged event
     * on.
     */
    private fun onTimeChanged(e: PlayerEvent.TimeChanged) {
        this.eventHandler.onEvent(e)
    }

    /**
     * Every Paused event is passed on with its event time, with no check of firstPlay or
     * playbackEnded.
     */
    private fun onPaused(e: PlayerEvent.Paused) {
        for (callback in callbacks) {
            // Video Paused
            callback.onAdPaused(e.time)
        }
    }

    /**
     * Takes the base Event type so one method reference can be registered for both
     * PlayerEvent.Error and SourceEvent.Error.
     */
    private fun onError(e: Event) {
        this.notifyError()
    }

    /**
     * Listeners get onSourceLoaded with the config before the player is asked to load it, and
     * firstPlay is set last, so the next Play after this call is reported as a start.
     */
    fun loadUrl(url: String) {
        var sourceConfig: SourceConfig
        // If fromUrl throws IllegalArgumentException, the same URL is loaded as a progressive
        // source instead; any other exception propagates to the caller before listeners are told
        // anything.
        try {
             sourceConfig = SourceConfig.fromUrl(url)
        } catch (e: IllegalArgumentException) {
            sourceConfig = SourceConfig(url, SourceType.Progressive)
        }

        for (callback in callbacks) {
            callback.onSourceLoaded(sourceConfig)
        }
        // Goes through this wrapper's load, which forwards to the wrapped player.
        this.load(sourceConfig)
        this.firstPlay = true;
    }

    /**
     * Listeners added here receive only events that occur afterwards; earlier state is not
     * replayed to them.
     */
    fun addCallback(videoAdPlayerCallback: AdPlaybackListener) {
        callbacks += videoAdPlayerCallback
    }

    init {
        // The lambdas read callbacks, currentTime and duration; the last two go through this
        // wrapper's getters, which delegate to the wrapped player.
        this.eventHandler = AdQuartileTracker(
             { callbacks },
             { currentTime },
             { duration },
        )
        // Set before the handlers below are registered, so the first Play reaches listeners as
        // onAdStarted.
        this.firstPlay = true;

        // Player and source errors both reach the error handler
        this.on(PlayerEvent.Error::class, ::onError)
        this.on(SourceEvent.Error::class, ::onError)
        // Each on call forwards to the wrapped player, so these handlers are attached there and
        // receive its events; nothing in this class removes them.
        this.on(PlayerEvent.Paused::class, ::onPaused)
        this.on(PlayerEvent.Play::class, ::onPlay);
        this.on(PlayerEvent.Playing::class, ::onPlaying)
        this.on(PlayerEvent.PlaybackFinished::class, ::onPlaybackFinished)
        this.on(SourceEvent.Unloaded::class, ::onSourceUnloaded);
        this.on(SourceEvent.Loaded::class, ::onSourceLoaded)
        this.on(PlayerEvent.TimeChanged::class, ::onTimeChanged);
        this.on(SourceEvent.Load::class, ::onSourceLoad);
    }

    /**
     * From here on every override forwards to the wrapped player with no extra logic; only the
     * event handlers above add behaviour.
     */
    override fun getConfig(): PlayerConfig {
        return this.player.config
    }

    override fun getCurrentTime(): Double {
        return this.player.currentTime
    }

    override fun getDroppedVideoFrames(): Int {
        return this.player.droppedVideoFrames
    }

    override fun getDuration(): Double {
        return this.player.duration
    }

    override fun getMaxTimeShift(): Double {
        return this.player.maxTimeShift
    }

    override fun getPlaybackAudioData(): AudioQuality {
        return this.player.playbackAudioData
    }

    override fun getPlaybackSpeed(): Float {
        return this.player.playbackSpeed
    }

    override fun getPlaybackTimeOffsetToAbsoluteTime(): Double {
        return this.player.playbackTimeOffsetToAbsoluteTime
    }

    override fun getPlaybackTimeOffsetToRelativeTime(): Double {
        return this.player.playbackTimeOffsetToRelativeTime
    }

    override fun getPlaybackVideoData(): VideoQuality {
        return this.player.playbackVideoData
    }

    override fun getSource(): Source? {
        return this.player.source
    }

    /**
     * Still forwarded as-is; the deprecation only steers callers to the source's own method.
     */
    @Deprecated(
        "Use `Source.getThumbnail` on the currently active source instead e.g. Player.source.getThumbnail",
        ReplaceWith("source?.getThumbnail"),
    )
    override fun getThumbnail(time: Double): Thumbnail? {
        return this.player.getThumbnail(time);
    }

    override fun getTimeShift(): Double {
        return this.player.timeShift
    }


    override fun getVolume(): Int {
        return this.player.volume;
    }

    override fun isLive(): Boolean {
        return this.player.isLive
    }

    override fun isMuted(): Boolean {
        return this.player.isMuted
    }

    override fun isPaused(): Boolean {
        return this.player.isPaused
    }

    override fun isPlaying(): Boolean {
        return this.player.isPlaying
    }

    override fun isStalled(): Boolean {
        return this.player.isStalled
    }

    /**
     * Loading here does not set firstPlay; only init and loadUrl do, so a Play after a direct load
     * call is reported as a resume unless no Play has happened since construction or the last
     * loadUrl.
     */
    override fun load(playlistConfig: PlaylistConfig) {
        this.player.load(playlistConfig);
    }

    override fun load(source: Source) {
        this.player.load(source)
    }

    override fun load(sourceConfig: SourceConfig) {
        this.player.load(sourceConfig)
    }

    override fun mute() {
        this.player.mute();
    }




    /**
     * Registered directly on the wrapped player, like the on and off overloads below, so the
     * wrapper's handlers take no part in these subscriptions.
     */
    override fun <E : Event> next(eventClass: Class<E>, eventListener: EventListener<E>) {
        this.player.next(eventClass, eventListener)
    }

    override fun <E : Event> next(eventClass: KClass<E>, action: (E) -> Unit) {
        this.player.next(eventClass, action)
    }

    /**
     * Removal goes to the wrapped player, the same place on registered the listener.
     */
    override fun <E : Event> off(eventListener: EventListener<E>) {
        this.player.off(eventListener)
    }

    override fun <E : Event> off(eventClass: Class<E>, eventListener: EventListener<E>) {
        this.player.off(eventClass, eventListener)
    }

    override fun <E : Event> off(action: (E) -> Unit) {
        this.player.off(action)
    }

    override fun <E : Event> off(eventClass: KClass<E>, action: (E) -> Unit) {
        this.player.off(eventClass, action)
    }

    override fun <E : Event> on(eventClass: Class<E>, eventListener: EventListener<E>) {
        this.player.on(eventClass, eventListener)
    }

    override fun <E : Event> on(eventClass: KClass<E>, action: (E) -> Unit) {
        this.player.on(eventClass, action)
    }

    /**
     * Lifecycle calls are forwarded with no change to the wrapper's flags or listeners.
     */
    override fun onPause() {
        this.player.onPause();
    }

    override fun onResume() {
        this.player.onResume();
    }

    override fun onStart() {
        this.player.onStart();
    }

    override fun onStop() {
        this.player.onStop();
    }


    override fun pause() {
        this.player.pause();
    }

    override fun play() {
        this.player.play();
    }

    override fun preload() {
        this.player.preload();
    }


    @Deprecated(
        "Use `Source.removeSubtitleTrack(trackId)` on the currently active source instead e.g. Player.source.removeSubtitleTrack(trackId)",
        ReplaceWith("source?.removeSubtitleTrack(trackId)"),
    )
    override fun removeSubtitle(trackId: String) {
        this.player.removeSubtitle(trackId);
    }

    override fun scheduleAd(adItem: AdItem) {
        this.player.scheduleAd(adItem);
    }

    override fun seek(time: Double) {
        this.player.seek(time);
    }


    override fun setAdViewGroup(adViewGroup: ViewGroup?) {
        this.player.setAdViewGroup(adViewGroup);
    }

    @Deprecated(
        "Use `Source.setAudio(trackId)` on the currently active source instead e.g. Player.source.setAudioTrack(trackId)",
        ReplaceWith("source?.setAudioTrack(trackId)"),
    )
    override fun setAudio(trackId: String) {
        this.player.setAudio(trackId);
    }

    @Deprecated(
        "Use `Source.setAudioQuality(qualityId)` on the currently active source instead e.g. Player.source.setAudioQuality(qualityId)",
        ReplaceWith("source?.setAudioQuality(qualityId)"),
    )
    override fun setAudioQuality(qualityId: String) {
        this.player.setAudioQuality(qualityId);
    }

    override fun setMaxSelectableVideoBitrate(bitrate: Int) {
        this.player.setMaxSelectableVideoBitrate(bitrate);
    }

    override fun setPlaybackSpeed(speed: Float) {
        this.player.setPlaybackSpeed(speed);
    }

    @Deprecated(
        "Use `Source.setSubtitleTrack(trackId)` on the currently active source instead e.g. Player.source.setSubtitleTrack(trackId)",
        ReplaceWith("source?.setSubtitleTrack(trackId)"),
    )
    override fun setSubtitle(trackId: String?) {
        this.player.setSubtitle(trackId);
    }

    override fun setSurface(surface: Surface?) {
        this.player.setSurface(surface);
    }

    override fun setSurface(surfaceHolder: SurfaceHolder?) {
        this.player.setSurface(surfaceHolder);
    }

    @Deprecated(
        "Use `Source.setVideoQuality(qualityId)` on the currently active source instead e.g. Player.source.setVideoQuality(qualityId)",
        ReplaceWith("source?.setVideoQuality(qualityId)"),
    )
    override fun setVideoQuality(qualityId: String) {
        this.player.setVideoQuality(qualityId);
    }

    override fun setVolume(volume: Int) {
        this.player.setVolume(volume);
    }

    override fun skipAd() {
        this.player.skipAd();
    }

    override fun timeShift(offset: Double) {
        this.player.timeShift(offset);
    }

    override fun unload() {
        this.player.unload();
    }

    override fun unmute() {
        this.player.unmute();
    }

    override fun getLowLatency(): LowLatencyApi {
        return this.player.lowLatency
    }



    override fun castStop() {
        this.player.castStop();
    }

    override fun castVideo() {
        this.player.castVideo();
    }

    /**
     * Only forwards; the listener set and the init subscriptions held through this wrapper are not
     * cleared here.
     */
    override fun destroy() {
        this.player.destroy();
    }

    override fun getAudio(): AudioTrack? {
        return this.player.audio;
    }

    override fun getAudioQuality(): AudioQuality? {
        return this.player.audioQuality;
    }

    /**
     * Returns whatever list the wrapped player gives; the wrapper makes no copy of its own.
     */
    override fun getAvailableAudio(): MutableList<AudioTrack> {
        return this.player.availableAudio
    }

    override fun getAvailableAudioQualities(): MutableList<AudioQuality> {
        return this.player.availableAudioQualities
    }

    override fun getAvailableSubtitles(): MutableList<SubtitleTrack> {
        return this.player.availableSubtitles
    }

    override fun getAvailableVideoQualities(): MutableList<VideoQuality> {
        return this.player.availableVideoQualities;
    }

    override fun getBuffer(): BufferApi {
        return this.player.buffer;
    }

    override fun getCurrentVideoFrameRate(): Float {
        return this.player.currentVideoFrameRate
    }

    override fun getPlaylist(): PlaylistApi? {
        return this.player.playlist;
    }

    override fun getSubtitle(): SubtitleTrack? {
        return this.player.subtitle
    }

    override fun getVideoQuality(): VideoQuality? {
        return this.player.videoQuality;
    }

    override fun getVr(): VrApi {
        return this.player.vr;
    }

    /**
     * Reflects the wrapped player's ad state, independent of the ad listener calls this wrapper
     * sends.
     */
    override fun isAd(): Boolean {
        return this.player.isAd
    }

    override fun isCastAvailable(): Boolean {
        return this.player.isCastAvailable
    }

    override fun isCasting(): Boolean {
        return this.player.isCasting
    }
}
