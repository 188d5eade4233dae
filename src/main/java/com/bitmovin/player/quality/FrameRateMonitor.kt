package com.bitmovin.player.quality

import com.bitmovin.player.di.singletons.TimeProvider
import com.bitmovin.player.exoplayer.PlayerFacade
import java.util.concurrent.locks.ReentrantLock
import javax.inject.Inject
import kotlin.concurrent.withLock

/**
 * Counts render callbacks over a sliding one-second window; the lock guards the timestamp list
 * shared by the render callback and readers.
 */
internal class FrameRateMonitor @Inject constructor(
    private val player: PlayerFacade,
    private val timeProvider: TimeProvider,
) : ChunkSource2 {

    private val frameTimestamps = mutableListOf<Long>()
    private val lock = ReentrantLock()

    init {
        player.addRenderFrameCallback(this::onFrameRendered)
    }

    private fun onFrameRendered(): Boolean {
        lock.withLock {
            val now = timeProvider.currentTime
            val window = now - 1_000
            // Timestamps are appended in time order, so trimming from the front drops everything
            // older than one second and keeps the list bounded.
            frameTimestamps.removeLeading { it < window }
            // Returns the result of add, which is always true for a list.
            return frameTimestamps.add(now)
        }
    }

    override fun dispose() {
        player.removeRenderFrameCallback(this::onFrameRendered)
    }

    override val currentVideoFrameRate: Float
        get() = calculateFrameRate()

    private fun calculateFrameRate(): Float {
        val now = timeProvider.currentTime
        val window = now - 1_000

        // Copies the in-window tail under the lock so the average is computed after releasing it.
        val timestamps = lock.withLock {
            frameTimestamps
                .takeIf { it.isNotEmpty() }
                ?.run {
                    // Find the start of the window.

                    // Iterate backward until a timestamp older than the window is found.
                    val listIterator = listIterator(size)
                    var reachedStart = true
                    while (listIterator.hasPrevious()) {
                        if (listIterator.previous() < window) {
                            reachedStart = false
                            break
                        }
                    }

                    // If an older timestamp was found, step past it so it is excluded.
                    if (!reachedStart) {
                        listIterator.next()
                    }

                    // The first index inside the window; zero if every timestamp is inside it.
                    val startIndex = listIterator.nextIndex()

                    // No timestamps inside the window.
                    if (size - startIndex == 0) {
                        return@withLock emptyList<Long>()
                    }

                    ArrayList<Long>(size - startIndex)
                        .apply {
                            // listIterator points at startIndex; copy the remaining timestamps.
                            while (listIterator.hasNext()) {
                                add(listIterator.next())
                            }
                        }
                }
                // If null, the list was empty.
                ?: listOf<Long>()
        }

        // Fewer than two timestamps give no interval; report their count instead.
        if (timestamps.size < 2) {
            // Zero or one frame in the window yields 0 or 1 fps rather than an interval that
            // cannot be computed.
            return timestamps.size.toFloat()
        }

        // All the logic above collects the frames within the last second.
        // The average interval is in milliseconds, convert to fps.
        return 1 / timestamps.averageFrameInterval() * 1000
    }
}
