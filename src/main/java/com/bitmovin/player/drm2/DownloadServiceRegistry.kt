/*
 * Process-wide registry that fixes one download service class and one message channel for all
 * offline content managers, and assembles each manager from its parts. Each
 * createOfflineContentManager call builds a fresh OfflineContent and network state provider. It
 * hands them, along with the shared channel, to both a DRM license manager and a download manager,
 * and wraps the pair in a DelegatingOfflineContentManager. The service class falls back to the
 * default on first use. A custom class must therefore be bound before any manager is created or
 * any configuration is reloaded, or binding throws.
 */
package com.bitmovin.player.drm2

import android.content.Context
import com.bitmovin.player.api.offline.OfflineConfig
import com.bitmovin.player.api.offline.OfflineContentManager
import com.bitmovin.player.api.offline.OfflineContentManagerListener
import com.bitmovin.player.api.offline.ResourceIdentifierCallback
import com.bitmovin.player.api.source.SourceConfig
import com.bitmovin.player.di.singletons.dependencies
import com.bitmovin.player.di.singletons.MessageChannel
import com.bitmovin.player.offline.OfflineContent
import com.bitmovin.player.offline.service.BitmovinDownloadService
import com.google.android.exoplayer2.offline.DownloadService
import com.google.android.exoplayer2.util.Util

internal object DownloadServiceRegistry {

    /**
     * The download service class that is either the default [BitmovinDownloadService] or has been bound using [bindDownloadServiceClass].
     * All [OfflineContentManager]s use the same download service.
     */
    var downloadServiceClass: Class<out BitmovinDownloadService>? = null
    var offlineConfig: OfflineConfig = OfflineConfig()
        private set

    /**
     * The same instance goes to every license manager and download manager this object creates, so
     * all of them share it.
     */
    private val sharedDownloadState = MessageChannel()

    fun getOrCreateDownloadServiceClass(): Class<out BitmovinDownloadService> {
        // Stores the default when nothing is bound, so later calls return it and a later bind of a
        // different class is rejected.
        return downloadServiceClass ?: run {
            val class2Bind = BitmovinDownloadService::class.java
            this.downloadServiceClass = class2Bind
            class2Bind
        }
    }

    /**
     * Registers [downloadServiceClass] as the single download service class for all offline content managers.
     * @throws IllegalArgumentException if a different download service class is already bound
     */
    fun bindDownloadServiceClass(downloadServiceClass: Class<out BitmovinDownloadService>) {
        val boundService = this.downloadServiceClass
        // Binding the class that is already bound is allowed; only a different class is refused
        // once one is set.
        if (boundService !== null && boundService != downloadServiceClass) {
            throw IllegalArgumentException("Using different download services is not allowed. Already set to ${boundService.simpleName}")
        }
        this.downloadServiceClass = downloadServiceClass
    }

    fun createOfflineContentManager(
        sourceConfig: SourceConfig,
        location: String,
        id: String,
        listener: OfflineContentManagerListener,
        context: Context,
        resourceIdentifierCallback: ResourceIdentifierCallback?,
    ): OfflineContentManager {
        val content = OfflineContent(sourceConfig, location, id, resourceIdentifierCallback)
        val networkStateProvider = NetworkConnectionStateProvider(context)
        val drmLicenseManager = OfflineDrmLicenseManager(
            content,
            listener,
            context,
            networkStateProvider,
            sharedDownloadState
        )
        // Gets the license manager's fetchLicenseInformation as a function reference, so both
        // halves work on the same content object.
        val downloadManager = OfflineContentManagerImpl(
            content,
            listener,
            context,
            getOrCreateDownloadServiceClass(),
            networkStateProvider,
            drmLicenseManager::fetchLicenseInformation,
            sharedDownloadState
        )

        return DelegatingOfflineContentManager(drmLicenseManager, downloadManager)
    }

    fun reloadOfflineConfiguration(context: Context, offlineConfig: OfflineConfig) {
        // Stored before the service is started, so the new value is already in place when the
        // reload intent is sent.
        this.offlineConfig = offlineConfig
        val intent = dependencies.createIntent(context, getOrCreateDownloadServiceClass()).apply {
            action = "com.bitmovin.player.downloadService.action.RELOAD_CONFIGURATION"
            // The foreground extra plus startForegroundService let the service be started while
            // the app is in the background on newer Android versions.
            putExtra(DownloadService.KEY_FOREGROUND, true)
        }
        Util.startForegroundService(context, intent)
    }
}
