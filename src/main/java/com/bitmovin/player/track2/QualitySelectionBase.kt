/*
 * Keeps the list of known qualities for one media type, with autoQuality as the starting and
 * fallback current quality. reset runs from the constructor and again on cast stop and source
 * unload, clearing the list, the current quality, the ready flag and the stored player state. Cast
 * player-state events store the latest state and log the media type once each time the player
 * first becomes ready. updateQualities compares incoming qualities with stored ones by id,
 * relabels new entries, and emits Ready only when something was added or removed. Listeners attach
 * only when registerListeners is called, and dispose detaches the same four.
 */
package com.bitmovin.player.track2

import com.bitmovin.player.api.event.EventListener
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.api.event.on
import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.api.media.Quality
import com.bitmovin.player.cast.CastListener
import com.bitmovin.player.casting.PlayerState
import com.bitmovin.player.event.PrivateCastEvent
import com.bitmovin.player.events.EventCallback
import com.bitmovin.player.events.PlayerEventEmitter
import com.bitmovin.player.events.TrackEvent
import com.bitmovin.player.media.HandlerUtils
import com.bitmovin.player.media.LabelResolver
import com.bitmovin.player.source.Disposable
import com.bitmovin.player.source.SourceProvider

internal abstract class QualitySelectionBase<E : Quality>(
    private val mediaType: String,
    private val autoQuality: E,
    @JvmField protected val eventBus: CastListener,
    @JvmField protected val eventEmitter: PlayerEventEmitter,
    protected val sourceProvider: SourceProvider,
) : Disposable {
    /**
     * Stored qualities in insertion order; updateQualities adds and removes entries by id, and
     * reset empties the list.
     */
    protected val qualities: MutableList<E> = mutableListOf()
    /**
     * Starts at autoQuality and returns to it on every reset.
     */
    @JvmField protected var currentQuality: E = autoQuality
    @JvmField protected var playerState: PlayerState? = null
    protected var playerReady = false

    private val sourceListener = EventCallback<TrackEvent.SourceLoaded> {
        eventBus.logEvent(mediaType)
    }

    private val castStopListener = EventListener<PlayerEvent.CastStopped> { reset() }

    private val castStateListener = object : EventCallback<PrivateCastEvent.PlayerState> {
        override fun onEvent(event: PrivateCastEvent.PlayerState) {
            // Events without a player state are ignored and leave the stored state unchanged.
            val playerState = event.playerState ?: return
            this@QualitySelectionBase.playerState = playerState

            // The flag makes the log happen once per ready transition; only reset clears it, so a
            // later ready state logs again.
            if (!playerReady && playerState.isReady) {
                playerReady = true
                eventBus.logEvent(mediaType)
            }
        }
    }

    private val unloadedListener = EventListener<SourceEvent.Unloaded> { reset() }

    init {
        reset()
    }

    protected open fun registerListeners() {
        eventBus.addTypedListener(PrivateCastEvent.PlayerState::class.java, castStateListener)
        eventBus.addTypedListener(TrackEvent.SourceLoaded::class.java, sourceListener)
        eventEmitter.on<PlayerEvent.CastStopped>(castStopListener)
        eventEmitter.on<SourceEvent.Unloaded>(unloadedListener)
    }

    override fun dispose() {
        eventBus.removeListener(castStateListener)
        eventBus.removeListener(sourceListener)
        eventEmitter.off(castStopListener)
        eventEmitter.off(unloadedListener)
    }

    protected open fun reset() {
        qualities.clear()
        currentQuality = autoQuality
        playerReady = false
        playerState = null
    }

    /**
     * Works on a copy of the stored list: each incoming id that matches a stored one is removed
     * from the copy, so whatever is left afterwards is stale. Example: stored [a, b], incoming [b,
     * null, c] gives stale [a] and toAdd [c], so a is removed, c is appended and Ready is emitted.
     * Null entries are skipped, and relabelled entries are written back into the caller's array.
     */
    protected fun updateQualities(newQualities: Array<E?>) {
        val oldQualities = ArrayList(qualities)
        val toAdd = mutableListOf<E>()
        for (nextQuality in newQualities.indices) {
            var quality = newQualities[nextQuality] ?: continue

            // An already known id keeps its existing stored instance and label, so it is neither
            // relabelled nor re-added.
            if (removeMatching(oldQualities, quality)) {
                continue
            }

            // The label is resolved against the active source's config, which may be absent.
            val sourceConfig = sourceProvider.activeSource?.config
            val label = LabelResolver.resolveLabel(sourceConfig, quality)
            if (label != quality.label) {
                // Apply formatted label
                quality = withLabel(quality, label)
                newQualities[nextQuality] = quality
            }
            toAdd.add(quality)
        }

        // If every incoming id was already stored and no stored id disappeared, nothing changed
        // and no event is emitted.
        if (oldQualities.size == 0 && toAdd.size == 0) {
            return
        }

        // Removal uses the same instances taken from the copy, so each stale entry matches its
        // stored original.
        for (old in oldQualities) {
            qualities.remove(old)
        }
        for (new in toAdd) {
            qualities.add(new)
        }
        eventEmitter.emit(PlayerEvent.Ready())
    }

    /**
     * The id "auto" resolves to autoQuality before the list is searched; otherwise the first
     * stored quality with an equal id is returned, or null.
     */
    protected fun findQuality(id: String?): E? {
        if (HandlerUtils.areEqual(id, "auto")) {
            return autoQuality
        }
        qualities.forEach {
            if (HandlerUtils.areEqual(it.id, id)) {
                return it
            }
        }
        return null
    }

    /**
     * Remove the first element with the same id as quality
     *
     * @param list The list of objects.
     * @param quality The quality to search for.
     * @return Whether an element was removed.
     */
    protected fun <T : Quality> removeMatching(list: MutableList<T>, quality: T): Boolean {
        // An explicit iterator allows removal during the scan; it stops at the first match, so any
        // later entries with the same id stay in the list.
        val it: MutableIterator<T> = list.iterator()
        while (it.hasNext()) {
            val q: T = it.next()
            if (HandlerUtils.areEqual(quality.id, q.id)) {
                it.remove()
                return true
            }
        }
        return false
    }

    /**
     * Return a quality object with a new label
     *
     * @param quality The quality instance with an unformatted label.
     * @param label The formatted label
     * @return The quality object with a formatted label
     */
    protected abstract fun withLabel(quality: E, label: String): E
}
