/*
 * Keeps one DownloadManager2 per content folder and runs aggregate queries, pause and resume
 * across all of them under the managers monitor. At init it becomes DownloadManager2's license and
 * requirements provider. It owns one shared RequirementsWatcher, which scheduleRequirements
 * replaces when the requested requirements differ, and it relays the watcher's state changes to
 * every createWatcher listener and to the optional RequirementsScheduler. Listeners added through
 * addListener2 are also kept in a set, so managers created later get them too. A thread pool sized
 * from offlineConfig is passed to every downloader factory.
 */
package com.bitmovin.player.offline2

import android.content.Context
import com.bitmovin.player.api.offline.OfflineContentManager
import com.bitmovin.player.download.getCtnFile
import com.bitmovin.player.download.getContentPath
import com.bitmovin.player.download.getDataFile
import com.bitmovin.player.download.getStateFile
import com.bitmovin.player.download.getWctnFile
import com.bitmovin.player.downloading.CachingDownloaderFactory
import com.bitmovin.player.downloading.EscapedDownloadIndex as DownloadDataSourceFactory
import com.bitmovin.player.downloading.DownloadManager2
import com.bitmovin.player.downloading.createDownloadManager
import com.bitmovin.player.drm2.RequirementsScheduler
import com.bitmovin.player.allocation.HttpSourceFactory
import com.bitmovin.player.database.BitmovinDatabaseProvider
import com.bitmovin.player.offline.OfflineContent
import com.bitmovin.player.offline.service.BitmovinDownloadService
import com.bitmovin.player.offline3.LicenseProvider
import com.bitmovin.player.offline3.RequirementsProvider
import com.bitmovin.player.requirements.PausableRequirementsWatcher
import com.google.android.exoplayer2.offline.Download
import com.google.android.exoplayer2.offline.DownloadManager
import com.google.android.exoplayer2.scheduler.Requirements
import com.google.android.exoplayer2.scheduler.RequirementsWatcher
import java.io.File
import java.util.concurrent.LinkedBlockingDeque
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.ReentrantLock

internal object OfflineDownloadController : DownloadManager.Listener, RequirementsProvider, LicenseProvider {

    /**
     * Keyed by the absolute content folder from getCacheFolder; every read and write happens
     * inside synchronized(managers).
     */
    private val managers: MutableMap<File, DownloadManager2> = hashMapOf()
    /**
     * Starts with the controller itself (see init); each new manager receives every entry when it
     * is created.
     */
    private val listeners: MutableSet<DownloadManager.Listener> = hashSetOf()
    /**
     * Core and maximum size both start at maxSimultaneousSegmentDownloads; with an unbounded
     * queue, extra tasks wait rather than adding threads past the core size.
     */
    private val executor = ThreadPoolExecutor(
        OfflineContentManager.offlineConfig.maxSimultaneousSegmentDownloads,
        OfflineContentManager.offlineConfig.maxSimultaneousSegmentDownloads,
        5,
        TimeUnit.SECONDS,
        LinkedBlockingDeque()
    )

    /**
     * Created lazily by createWatcher and replaced by scheduleRequirements; getRequirements reads
     * its requirements.
     */
    private var requirementsWatcher: RequirementsWatcher? = null
    private var requirementsObserver: RequirementsScheduler? = null
    /**
     * Guards creation and replacement of requirementsWatcher.
     */
    private val lock = ReentrantLock()
    /**
     * Listeners are never removed, so each one keeps hearing state changes after the watcher is
     * replaced.
     */
    private val requirementsListeners = hashSetOf<RequirementsWatcher.Listener>()
    /**
     * Every watcher built here gets this one listener, so replacing the watcher still routes its
     * changes to notifyRequirementsStateChanged.
     */
    private val watcherListener = RequirementsWatcher.Listener { requirementsWatcher, requirementsState ->
        notifyRequirementsStateChanged(requirementsWatcher, requirementsState)
    }
    /**
     * Returned by isSatisfied; false until setEnabled(true) is called.
     */
    private var enabled = false

    /**
     * Runs when the object is first accessed, so the controller is a listener on every manager and
     * is installed as DownloadManager2's license and requirements provider.
     */
    init {
        listeners.add(this)
        DownloadManager2.apply {
            bitmovinLicenseProvider = this@OfflineDownloadController
            bitmovinRequirementsProvider = this@OfflineDownloadController
        }
    }

    fun setRequirementsObserver(observer: RequirementsScheduler?) {
        requirementsObserver = observer
    }

    fun getRequirementsObserver(): RequirementsScheduler? = requirementsObserver

    /**
     * Returns the manager for the content's folder and creates it on the first request; the check
     * and the creation share the managers lock, so two callers for one folder get the same
     * instance.
     */
    fun getDownloadManager(
        offlineContent: OfflineContent,
        context: Context,
        userAgent: String
    ): DownloadManager2 {
        val folder = offlineContent.getCacheFolder()
        return synchronized(managers) {
            if (!managers.containsKey(folder)) {
                createDownloadManager(offlineContent, context.applicationContext, userAgent)
            }
            // createDownloadManager stores its result under this same folder key, so the non-null
            // assertion holds.
            managers[folder]!!
        }
    }

    fun getDownloadCount() = synchronized(managers) { managers.map { it.value.currentDownloads.size }.sum() }

    fun getCurrentDownloads2(): List<Download> {
        synchronized(managers) {
            managers.let { activeManagers ->
                return activeManagers.flatMap { it.value.currentDownloads }
            }
        }
    }

    fun hasDownloads() = synchronized(managers) { managers.any { !it.value.currentDownloads.isEmpty() } }

    /**
     * ORs the not-met requirement flags of every manager, so a flag set on any manager appears in
     * the result; with no managers the result is 0.
     */
    fun getNotMetRequirements(): Int {
        synchronized(managers) {
            return managers.values.map { it.notMetRequirements }.fold(0) { acc, notMetRequirements ->
                return@fold (acc or notMetRequirements)
            }
        }
    }

    /**
     * True when there are no managers, since all on an empty map is true.
     */
    fun isIdle2(): Boolean = synchronized(managers) { managers.all { it.value.isIdle } }

    fun isWaitingForRequirements2(): Boolean =
        synchronized(managers) { managers.any { it.value.isWaitingForRequirements } }

    fun pauseAll() {
        synchronized(managers) {
            managers.forEach { (_, dm) -> dm.pauseDownloads() }
        }
    }

    fun resumeAll() {
        synchronized(managers) {
            managers.forEach { (_, dm) -> dm.resumeDownloads() }
        }
    }

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    /**
     * Builds the manager for one content item from a cache on its data file, an HTTP upstream with
     * the user agent, the shared executor and the content's state, ctn and wctn files; the caller
     * must hold the managers lock.
     */
    private fun createDownloadManager(
        offlineContent: OfflineContent,
        appContext: Context,
        userAgent: String
    ) {
        val databaseProvider = BitmovinDatabaseProvider(appContext)
        val cache =
            CacheRegistry.getCache(
                offlineContent.getDataFile()
            )
        val upstreamDataSourceFactory = HttpSourceFactory(userAgent, null)
        val dataSourceFactory = DownloadDataSourceFactory(databaseProvider, offlineContent.getContentPath())
        val downloadManager = createDownloadManager(
            appContext,
            dataSourceFactory,
            CachingDownloaderFactory(offlineContent, cache, upstreamDataSourceFactory, executor),
            offlineContent.getStateFile(),
            offlineContent.getCtnFile(),
            offlineContent.getWctnFile()
        )
        managers[offlineContent.getCacheFolder()] = downloadManager
        // The new manager gets every listener already registered, including this controller.
        synchronized(listeners) {
            listeners.forEach { l -> downloadManager.addListener(l) }
        }
    }

    /**
     * Removes the listener from the set so future managers skip it, then from each existing
     * manager; the locks are taken managers then listeners, the same order as in addListener2 and
     * createDownloadManager.
     */
    fun removeListener2(downloadManagerListener: DownloadManager.Listener) {
        synchronized(managers) {
            synchronized(listeners) {
                listeners.remove(downloadManagerListener)
            }
            managers.forEach { (_, dm) -> dm.removeListener(downloadManagerListener) }
        }
    }

    /**
     * Until a watcher exists, BitmovinDownloadService.DEFAULT_REQUIREMENTS is reported.
     */
    override fun getRequirements(): Requirements =
        requirementsWatcher?.requirements ?: BitmovinDownloadService.DEFAULT_REQUIREMENTS

    private fun OfflineContent.getCacheFolder(): File {
        return File(this.getContentPath()).absoluteFile
    }

    override fun isSatisfied() = enabled

    fun addListener2(downloadManagerListener: DownloadManager.Listener) {
        synchronized(managers) {
            synchronized(listeners) {
                listeners.add(downloadManagerListener)
            }
            managers.forEach { (_, dm) -> dm.addListener(downloadManagerListener) }
        }
    }

    /**
     * Returns the one shared watcher, creating it with the current requirements on the first call;
     * the caller's listener only joins requirementsListeners, because the watcher always reports
     * to watcherListener.
     */
    override fun createWatcher(
        context: Context,
        requirementsWatcherListener: RequirementsWatcher.Listener
    ): RequirementsWatcher {
        requirementsListeners.add(requirementsWatcherListener)
        lock.lock()
        try {
            return requirementsWatcher ?: PausableRequirementsWatcher(
                context.applicationContext,
                watcherListener,
                getRequirements()
            ).also { requirementsWatcher = it }
        } finally {
            lock.unlock()
        }
    }

    /**
     * Fans a state change out to every createWatcher listener first, then to the observer if one
     * is set.
     */
    private fun notifyRequirementsStateChanged(
        requirementsWatcher: RequirementsWatcher,
        requirementsState: Int
    ) {
        requirementsListeners.forEach {
            it.onRequirementsStateChanged(requirementsWatcher, requirementsState)
        }
        requirementsObserver?.onRequirementsStateChanged(requirementsWatcher, requirementsState)
    }

    /**
     * Replaces the shared watcher only when the requested requirements differ, stopping the old
     * one and asking each manager to restart its watcher; the pool is then resized to the current
     * config value.
     */
    override fun scheduleRequirements(requirements: Requirements, context: Context) {
        synchronized(managers) {
            lock.lock()
            try {
                val watcher = requirementsWatcher
                // Example: before any watcher exists, watcher?.requirements is null, so any
                // requirements count as different and a watcher is created.
                if (requirements != watcher?.requirements) {
                    watcher?.stop()
                    requirementsWatcher = PausableRequirementsWatcher(
                        context.applicationContext,
                        watcherListener,
                        requirements
                    )
                    managers.forEach { (_, dm) -> dm.restartRequirementsWatcher() }
                }
                OfflineContentManager.offlineConfig.maxSimultaneousSegmentDownloads.let {
                    // The maximum pool size may never drop below the core pool size
                    if (it < executor.corePoolSize) {
                        // Example: shrinking from 4 to 2 lowers the core size first; growing from
                        // 2 to 6 raises the maximum first, so the core size never exceeds the
                        // maximum.
                        executor.corePoolSize = it
                        executor.maximumPoolSize = it
                    } else {
                        executor.maximumPoolSize = it
                        executor.corePoolSize = it
                    }
                }
            } finally {
                lock.unlock()
            }
        }
    }

    /**
     * The controller is registered on every manager, but these callbacks take no action.
     */
    override fun onDownloadChanged(
        downloadManager: DownloadManager,
        download: Download,
        finalException: Exception?
    ) {
    }

    override fun onDownloadRemoved(downloadManager: DownloadManager, download: Download) {
    }

    override fun onIdle(downloadManager: DownloadManager) {
    }
}
