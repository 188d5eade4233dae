/*
 * Lets web UI JavaScript call into the player, the fullscreen and picture-in-picture UI API and
 * the cast API, and passes UI lifecycle callbacks on to uiListener. The current time, buffer
 * levels, duration and live flag are held in fields. Player events and a 100 ms polling coroutine
 * refresh these fields, and the matching getters return them without asking the player. Structured
 * values go out as JSON strings through JsonUtil, and JSON strings from the page are parsed with
 * Gson. dispose must be the last call: it detaches the handlers, stops polling and cancels the
 * scope that play, pause, seek and timeShift launch into.
 */
package com.bitmovin.player.jsbridge

import android.net.Uri
import android.webkit.JavascriptInterface
import com.bitmovin.player.api.Player
import com.bitmovin.player.api.buffer.BufferType
import com.bitmovin.player.api.casting.RemoteControlApi
import com.bitmovin.player.api.event.Event
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.api.media.MediaType
import com.bitmovin.player.api.source.LoadingState
import com.bitmovin.player.api.ui.UserInterfaceApi
import com.bitmovin.player.api.vr.orientation.Vector3
import com.bitmovin.player.api.vr.orientation.ViewingDirection
import com.bitmovin.player.di.singletons.ScopeProvider
import com.bitmovin.player.json.JsonProvider
import com.bitmovin.player.source.Disposable
import com.bitmovin.player.media.HandlerUtils.areEqual as stringEquals
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Exposes the player API to the web UI through [JavascriptInterface] methods.
 */
internal class PlayerJsBridge(
    private val player: Player,
    private val userInterface: UserInterfaceApi,
    private val uiListener: UiCallbacks,
    private val castApi: RemoteControlApi,
    scopeProvider: ScopeProvider
) : UiCallbacks, Disposable {

    /**
     * Owned by this bridge alone: the poll loop and the launched playback commands run here, and
     * dispose cancels it.
     */
    private val scope: CoroutineScope = scopeProvider.createScope()

    /**
     * Holds at most one poll loop, because startBufferSync cancels the previous job before it
     * stores a new one.
     */
    private var syncJob: Job? = null

    /**
     * Snapshots returned by the getters, so a reading can lag the player by up to one poll
     * interval; resetState sets all three to 0.0.
     */
    private var currentTime = 0.0
    private var audioBufferLevel = 0.0
    private var videoBufferLevel = 0.0

    /**
     * Each Active event restarts the poll loop; startBufferSync cancels the old loop first, so
     * repeated Active events leave a single loop.
     */
    private val activeHandler: (Event) -> Unit = {
        startBufferSync()
    }

    /**
     * Stops polling and zeroes the snapshots, then reads duration and isLive again so they show
     * the player's state after it went inactive.
     */
    private val inactiveHandler: (Event) -> Unit = {
        resetState()
        duration = player.duration
        isLive = player.isLive
    }

    /**
     * Registered for six events: source loaded, ready, playlist transition, duration change, cast
     * stop and ad break end.
     */
    private val durationHandler: (Event) -> Unit = {
        duration = player.duration
        isLive = player.isLive
    }

    /**
     * While casting, the time comes from cast time updates instead of the poll, so it is copied
     * here; the buffer levels are left unchanged.
     */
    private val castTimeHandler: (Event) -> Unit = {
        currentTime = player.currentTime
        durationHandler(it)
    }

    /**
     * After a seek or time shift the snapshots are refreshed at once instead of waiting up to 100
     * ms for the next poll tick.
     */
    private val positionJumpHandler: (Event) -> Unit = {
        updateBufferLevels()
    }

    /**
     * Initial values are read when the bridge is built; afterwards only inactiveHandler,
     * durationHandler and castTimeHandler change them.
     */
    private var duration: Double = player.duration
    private var isLive: Boolean = player.isLive

    init {
        // When a source is already set, polling starts now instead of waiting for the next Active
        // event.
        if (player.source != null) {
            startBufferSync()
        }

        // Keep the cached playback state up to date for the getters below
        player.on(PlayerEvent.Active::class, activeHandler)
        player.on(PlayerEvent.Inactive::class, inactiveHandler)
        player.on(SourceEvent.Loaded::class, durationHandler)
        player.on(PlayerEvent.Ready::class, durationHandler)
        player.on(PlayerEvent.PlaylistTransition::class, durationHandler)
        player.on(SourceEvent.DurationChanged::class, durationHandler)
        player.on(PlayerEvent.CastStopped::class, durationHandler)
        player.on(PlayerEvent.AdBreakFinished::class, durationHandler)
        player.on(PlayerEvent.Seeked::class, positionJumpHandler)
        player.on(PlayerEvent.TimeShifted::class, positionJumpHandler)
        player.on(PlayerEvent.CastTimeUpdated::class, castTimeHandler)
    }

    /**
     * Cancels any running loop first, so two loops never write the snapshots at once. The loop
     * ends when resetState, the next call or scope.cancel cancels the job; delay is where that
     * cancellation takes effect.
     */
    private fun startBufferSync() {
        syncJob?.cancel()
        syncJob = scope.launch {
            while (isActive) {
                updateBufferLevels()
                delay(100)
            }
        }
    }

    /**
     * Shared by inactiveHandler and dispose; clearing syncJob keeps a cancelled job from being
     * cancelled again later.
     */
    private fun resetState() {
        syncJob?.cancel()
        syncJob = null
        currentTime = 0.0
        audioBufferLevel = 0.0
        videoBufferLevel = 0.0
    }

    /**
     * Reads the forward buffer level separately for audio and for video and keeps only the level
     * value of each result.
     */
    private fun updateBufferLevels() {
        currentTime = player.currentTime
        audioBufferLevel = player.buffer.getLevel(BufferType.ForwardDuration, MediaType.Audio).level
        videoBufferLevel = player.buffer.getLevel(BufferType.ForwardDuration, MediaType.Video).level
    }

    /**
     * UI lifecycle callbacks are handed to uiListener unchanged; this class implements UiCallbacks
     * only so the page can reach them.
     */
    @JavascriptInterface
    override fun uiReady() {
        uiListener.uiReady()
    }

    @JavascriptInterface
    override fun onUnsupportedUiVersionDetected() {
        uiListener.onUnsupportedUiVersionDetected()
    }

    @JavascriptInterface
    override fun setUiSizes(headerHeight: Double, controlBarHeight: Double) {
        uiListener.setUiSizes(headerHeight, controlBarHeight)
    }

    @JavascriptInterface
    fun getVolume(): Int = player.volume

    @JavascriptInterface
    fun setVolume(volume: Int) {
        player.volume = volume
    }

    @JavascriptInterface
    fun isMuted(): Boolean = player.isMuted

    @JavascriptInterface
    fun mute() {
        player.mute()
    }

    @JavascriptInterface
    fun unmute() {
        player.unmute()
    }

    /**
     * Cached value: after an Inactive event this is 0.0 until the next poll tick, seek or cast
     * time update.
     */
    @JavascriptInterface
    fun getCurrentTime(): Double =
        currentTime

    /**
     * Negative durations are reported as 0.0; for example, a duration of -1.0 is returned as 0.0.
     */
    @JavascriptInterface
    fun getDuration(): Double =
        duration.coerceAtLeast(0.0)

    /**
     * The command is launched in the scope, so JavaScript gets control back before the player
     * acts; once the scope is cancelled, it does nothing.
     */
    @JavascriptInterface
    fun play() {
        scope.launch { player.play() }
    }

    @JavascriptInterface
    fun pause() {
        scope.launch { player.pause() }
    }

    /**
     * Returns null when there is no source or it is not yet Loaded; otherwise returns the source
     * config as JSON.
     */
    @JavascriptInterface
    fun getSource(): String? = player.source
        ?.takeIf { it.loadingState == LoadingState.Loaded }
        ?.config
        ?.let { JsonUtil.toJson(it) }

    @JavascriptInterface
    fun isPlaying(): Boolean = player.isPlaying

    @JavascriptInterface
    fun isPaused(): Boolean = player.isPaused

    @JavascriptInterface
    fun isStalled(): Boolean = player.isStalled

    @JavascriptInterface
    fun getPlaybackSpeed(): Float =
        player.playbackSpeed

    @JavascriptInterface
    fun setPlaybackSpeed(speed: Float) {
        player.playbackSpeed = speed
    }

    /**
     * Cached flag, refreshed by the same events as duration.
     */
    @JavascriptInterface
    fun isLive(): Boolean = isLive

    /**
     * Forward buffer levels from the last poll or position jump, not read live.
     */
    @JavascriptInterface
    fun getAudioBufferLength(): Double = audioBufferLevel

    @JavascriptInterface
    fun getVideoBufferLength(): Double = videoBufferLevel

    @JavascriptInterface
    fun getDroppedVideoFrames(): Int =
        player.droppedVideoFrames

    /**
     * Each JSON getter passes the player's value straight to JsonUtil, so a null value is
     * serialized as well.
     */
    @JavascriptInterface
    fun getPlaybackVideoData(): String = JsonUtil.toJson(player.playbackVideoData)

    @JavascriptInterface
    fun getPlaybackAudioData(): String = JsonUtil.toJson(player.playbackAudioData)

    @JavascriptInterface
    fun getAvailableVideoQualities(): String = JsonUtil
        .toJson(player.availableVideoQualities)

    @JavascriptInterface
    fun getVideoQuality(): String = JsonUtil.toJson(player.videoQuality)

    @JavascriptInterface
    fun setVideoQuality(qualityId: String) {
        player.setVideoQuality(qualityId)
    }

    @JavascriptInterface
    fun getAvailableAudioQualities(): String = JsonUtil
        .toJson(player.availableAudioQualities)

    @JavascriptInterface
    fun getAudioQuality(): String = JsonUtil.toJson(player.audioQuality)

    @JavascriptInterface
    fun setAudioQuality(qualityId: String) {
        player.setAudioQuality(qualityId)
    }

    @JavascriptInterface
    fun getAvailableAudio(): String = JsonUtil
        .toJson(player.availableAudio)

    @JavascriptInterface
    fun getAudio(): String = JsonUtil.toJson(player.audio)

    @JavascriptInterface
    fun setAudio(trackId: String) {
        player.setAudio(trackId)
    }

    @JavascriptInterface
    fun getAvailableSubtitles(): String = JsonUtil
        .toJson(player.availableSubtitles)

    @JavascriptInterface
    fun getSubtitle(): String = JsonUtil.toJson(player.subtitle)

    /**
     * A null track id is passed on to the player as is.
     */
    @JavascriptInterface
    fun setSubtitle(trackId: String?) {
        player.setSubtitle(trackId)
    }

    @JavascriptInterface
    fun getTimeShift(): Double =
        player.timeShift

    @JavascriptInterface
    fun getMaxTimeShift(): Double =
        player.maxTimeShift

    @JavascriptInterface
    fun timeShift(targetTime: Double) {
        scope.launch { player.timeShift(targetTime) }
    }

    @JavascriptInterface
    fun seek(targetTime: Double) {
        scope.launch { player.seek(targetTime) }
    }

    @JavascriptInterface
    fun getThumbnail(targetTime: Double): String = player
        .getThumbnail(targetTime)
        ?.let { thumbnail ->
            if (stringEquals(thumbnail.uri.scheme, "file")) {
                // Line breaks in file URIs are percent-encoded
                val asString = thumbnail.uri.toString()
                // Builds a modified copy of the thumbnail with the encoded URI, rather than
                // changing the player's own instance.
                thumbnail.copy(uri = Uri.parse(asString.replace("\n", "%0A")))
            } else thumbnail
        }
        .let { JsonUtil.toJson(it) }

    @JavascriptInterface
    fun getConfig(): String = JsonUtil.toJson(player.config)

    /**
     * Cast actions and queries go straight to the remote control API with no cached state.
     */
    @JavascriptInterface
    fun castVideo() {
        castApi.castVideo()
    }

    @JavascriptInterface
    fun castStop() {
        castApi.castStop()
    }

    @JavascriptInterface
    fun isCasting(): Boolean =
        castApi.isCasting

    @JavascriptInterface
    fun isCastAvailable(): Boolean = castApi.isCastAvailable

    /**
     * Fullscreen and picture-in-picture calls go straight to UserInterfaceApi.
     */
    @JavascriptInterface
    fun enterFullscreen() {
        userInterface.enterFullscreen()
    }

    @JavascriptInterface
    fun exitFullscreen() {
        userInterface.exitFullscreen()
    }

    @JavascriptInterface
    fun isFullscreen(): Boolean {
        val isFullscreen = userInterface.isFullscreen
        return isFullscreen
    }

    @JavascriptInterface
    fun enterPictureInPicture() {
        userInterface.enterPictureInPicture()
    }

    @JavascriptInterface
    fun exitPictureInPicture() {
        userInterface.exitPictureInPicture()
    }

    @JavascriptInterface
    fun isPictureInPicture(): Boolean {
        val isPictureInPicture = userInterface.isPictureInPicture
        return isPictureInPicture
    }

    @JavascriptInterface
    fun isPictureInPictureAvailable(): Boolean {
        val isPictureInPictureAvailable = userInterface.isPictureInPictureAvailable
        return isPictureInPictureAvailable
    }

    /**
     * VR getters and setters read and write player.vr directly on each call.
     */
    @JavascriptInterface
    fun getStereo(): Boolean =
        player.vr.isStereo

    @JavascriptInterface
    fun setStereo(enableStereo: Boolean) {
        player.vr.isStereo = enableStereo
    }

    @JavascriptInterface
    fun isGyroscopeEnabled(): Boolean = player.vr.isGyroscopeEnabled

    @JavascriptInterface
    fun enableGyroscope() {
        player.vr.isGyroscopeEnabled = true
    }

    @JavascriptInterface
    fun disableGyroscope() {
        player.vr.isGyroscopeEnabled = false
    }

    @JavascriptInterface
    fun getViewingDirection(): String = JsonUtil.toJson(player.vr.viewingDirection)

    @JavascriptInterface
    fun setViewingDirection(viewingDirectionString: String?) {
        // Gson parses the page's JSON into a ViewingDirection, and the result replaces the current
        // direction; malformed JSON makes Gson throw.
        val viewingDirection =
            JsonProvider.gson().fromJson(viewingDirectionString, ViewingDirection::class.java)
        player.vr.viewingDirection = viewingDirection
    }

    @JavascriptInterface
    fun moveViewingDirection(directionString: String?) {
        // Parsed as a Vector3 and applied as a move of the viewing direction, not as a new
        // absolute direction.
        val direction = JsonProvider.gson().fromJson(directionString, Vector3::class.java)
        player.vr.moveViewingDirection(direction)
    }

    @JavascriptInterface
    fun getViewingDirectionChangeEventInterval(): Double = player.vr
        .viewingDirectionChangeEventInterval

    @JavascriptInterface
    fun setViewingDirectionChangeEventInterval(interval: Double) {
        player.vr.viewingDirectionChangeEventInterval = interval
    }

    @JavascriptInterface
    fun getViewingDirectionChangeThreshold(): Double = player.vr
        .viewingDirectionChangeThreshold

    @JavascriptInterface
    fun setViewingDirectionChangeThreshold(threshold: Double) {
        player.vr.viewingDirectionChangeThreshold = threshold
    }

    /**
     * Every handler registered in init is detached here. The poll job is stopped before the whole
     * scope is cancelled.
     */
    override fun dispose() {
        // Handlers are removed before resetState, so an Active event cannot start a new poll loop
        // after polling has been stopped.
        player.off(positionJumpHandler)
        player.off(castTimeHandler)
        player.off(durationHandler)
        player.off(inactiveHandler)
        player.off(activeHandler)
        resetState()

        // From here on, launches from play, pause, seek and timeShift never run, so the bridge
        // cannot be used again.
        scope.cancel()
    }
}
