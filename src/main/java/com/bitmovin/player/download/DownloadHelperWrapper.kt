/*
 * Prepares a DownloadHelper on a dedicated handler thread and lets a caller block until that
 * preparation ends. prepare creates the helper once and starts its asynchronous preparation
 * through a dispatcher backed by that thread's looper. The helper reports back through onPrepared
 * or onPrepareError, which set the volatile prepared and failed flags. waitForPreparation polls
 * those flags, and close cancels the dispatcher, quits the thread and releases the helper.
 */
package com.bitmovin.player.download

import android.os.HandlerThread
import android.os.Looper
import com.bitmovin.player.di.singletons.DependencyCreator
import com.bitmovin.player.di.singletons.secondsToLong
import com.bitmovin.player.di.singletons.TimeProvider
import com.bitmovin.player.downloading.createHelperForMediaItem
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.RendererCapabilities
import com.google.android.exoplayer2.offline.DownloadHelper
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import java.io.Closeable
import java.io.IOException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking

internal class DownloadHelperWrapper(
    private val dependencyCreator: DependencyCreator,
    private val timeProvider: TimeProvider,
) : DownloadHelper.Callback, Closeable {

    /**
     * Holds the helper created by the first prepare call. Later prepare calls return it without
     * creating another, until close clears it.
     */
    var downloadHelper: DownloadHelper? = null
        private set

    /**
     * The thread is created and started lazily on first use, so constructing the wrapper starts no
     * thread.
     */
    private val handlerThreadLazy: Lazy<HandlerThread> = lazy {
        val handlerThread: HandlerThread = dependencyCreator.createHandlerThread("OffThreadDownloadHelper")
        handlerThread.start()
        handlerThread
    }

    private val dispatcherLazy: Lazy<CoroutineDispatcher> = lazy {
        val looper: Looper = requireHandlerThread().looper
        dependencyCreator.createDispatcher(looper)
    }

    private fun requireHandlerThread(): HandlerThread {
        return handlerThreadLazy.value
    }

    /**
     * The helper's callbacks write these flags and waitForPreparation's loop reads them from
     * another thread, which is why they are volatile.
     */
    @Volatile
    private var prepared = false
    @Volatile
    private var failed = false

    private val dispatcher: CoroutineDispatcher
        get() {
            return dispatcherLazy.value
        }

    override fun close() {
        prepared = false

        dispatcher.cancel()
        if (requireHandlerThread().isAlive) {
            requireHandlerThread().quit()
        }

        downloadHelper?.release()
        downloadHelper = null
    }

    override fun onPrepareError(helper: DownloadHelper, e: IOException) {
        prepared = false
        failed = true
    }

    override fun onPrepared(helper: DownloadHelper) {
        prepared = true
        failed = false
    }

    @Throws(InterruptedException::class)
    fun prepare(
        mediaItem: MediaItem,
        mediaSource: MediaSource?,
        trackSelectorParameters: DefaultTrackSelector.Parameters =
            DownloadHelper.DEFAULT_TRACK_SELECTOR_PARAMETERS_WITHOUT_CONTEXT,
        rendererCapabilities: Array<RendererCapabilities> = arrayOf()
    ): DownloadHelper {
        // runBlocking blocks the calling thread until the block has run on the handler thread's
        // dispatcher.
        return runBlocking(dispatcher) {
            // The helper is created and prepared on the dedicated handler thread
            var downloadHelper = downloadHelper
            if (downloadHelper == null) {
                downloadHelper = createHelperForMediaItem(mediaItem, mediaSource, trackSelectorParameters, rendererCapabilities)
                this@DownloadHelperWrapper.downloadHelper = downloadHelper
                downloadHelper.prepare(this@DownloadHelperWrapper)
            }

            downloadHelper
        }
    }

    fun waitForPreparation(timeout: Double): Boolean {
        val startTime = timeProvider.currentTime

        // Spins and yields the thread until a callback sets prepared or failed, or until the
        // elapsed time reaches the converted timeout. The result is false both after a failure and
        // after a timeout.
        while (!prepared && !failed) {
            val elapsedTime = timeProvider.currentTime - startTime
            if (elapsedTime < timeout.secondsToLong()) {
                Thread.yield()
            } else {
                break
            }
        }

        return prepared
    }
}
