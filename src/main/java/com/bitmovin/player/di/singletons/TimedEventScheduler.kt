/*
 * Keeps timed items sorted by start time and reports them to one callback as playback time moves.
 * advanceTo fires items whose start lies between the last recorded time and the new one. seekTo
 * fires items that are active at the target but were not active at the previous time. Both calls
 * record the time that the next call measures from. reset forgets that time, so the first
 * advanceTo afterwards only records a starting point. All methods except setListener are
 * synchronized on the instance, so callbacks run while the lock is held.
 */
package com.bitmovin.player.di.singletons

/**
 *  A [StateObservable] implementation that stores data associated with a
 *  time range that can be used to get timeline-related [callback] invocations
 */
internal class TimedEventScheduler<T>() : StateObservable<T> {
    /**
     * Kept sorted by startTime through insertSorted, which getEventsBetween depends on.
     */
    private val entries = mutableListOf<TimedItem<T>>()
    var callback: ((Long, T) -> Unit)? = null
        private set
    /**
     * -1 means no time is known yet; advanceTo treats that as a starting point and fires nothing.
     */
    private var lastTime = DEFAULT_TIME
    private var enabled = false

    override fun setListener(listener: ((Long, T) -> Unit)?) {
        this.callback = listener
    }

    @Synchronized
    override fun seekTo(time: Long) {
        // After disable(), seeks only record the time. Example: from 5, seeking to 15 fires an
        // item spanning 10 to 20, but not one spanning 3 to 20, which was already active at 5.
        if (!enabled) {
            entries
                .filter { it.isActiveAt(time) && !it.isActiveAt(lastTime) }
                .toList()
                .forEach { entry -> callback?.invoke(entry.startTime, entry.data) }
        }
        lastTime = time
    }

    @Synchronized
    override fun disable() {
        enabled = true
    }

    @Synchronized
    override fun enable() {
        enabled = false
    }

    @Synchronized
    override fun schedule(data: T, start: Long, duration: Long) {
        entries.insertSorted(TimedItem(data, start, duration))
    }

    @Synchronized
    override fun advanceTo(time: Long) {
        // Three cases only record the time and fire nothing: a disabled scheduler, no known time,
        // or a backwards move such as going from 30 to 12.
        if (enabled || lastTime == DEFAULT_TIME || lastTime > time) {
            lastTime = time
            return
        }

        // With no entries, lastTime stays unchanged, so the next call still measures from the
        // older time.
        if (entries.isEmpty()) return
        // Both ends are inclusive: moving from 10 to 20 fires every item whose start lies in
        // 10..20, in start order.
        entries
            .getEventsBetween(lastTime, time)
            .toList()
            .forEach { entry -> callback?.invoke(entry.startTime, entry.data) }

        lastTime = time
    }

    @Synchronized
    override fun cancel() {
        // Removes all items but keeps lastTime and the callback.
        entries.clear()
    }

    @Synchronized
    override fun reset() {
        // Items stay in place; only the time reference is cleared.
        lastTime = DEFAULT_TIME
    }

    companion object {
        private const val DEFAULT_TIME = -1L
    }
}
