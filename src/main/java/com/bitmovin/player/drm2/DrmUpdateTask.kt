/*
 * Checks and refreshes the stored Widevine offline license for one downloaded content item, and
 * runs as a Runnable that reports its result to an optional listener. `download` reads the
 * downloaded entries and the stored key data. From these it either clears the key, downloads a
 * fresh license, keeps an unlimited license, renews a renewable one, or releases the old license
 * and downloads again. A new license needs a DRM-bearing `Format`, which comes from the HLS, DASH
 * or Smooth manifest and is loaded through an HTTP data source factory. That factory is wrapped by
 * the content's cache when one exists.
 */
package com.bitmovin.player.drm2

import android.net.Uri
import android.util.Pair
import com.bitmovin.player.api.PlayerConfig
import com.bitmovin.player.api.drm.DrmConfig
import com.bitmovin.player.api.drm.WidevineConfig
import com.bitmovin.player.api.offline.ResourceIdentifierCallback
import com.bitmovin.player.api.source.SourceConfig
import com.bitmovin.player.api.source.SourceType
import com.bitmovin.player.dash2.BitmovinDashManifestParser
import com.bitmovin.player.download.DataSpecKeyMapper
import com.bitmovin.player.download.DownloadHelperWrapper
import com.bitmovin.player.download.OfflineDownloaderFactory
import com.bitmovin.player.download.getDataFile
import com.bitmovin.player.download.getDrmFile
import com.bitmovin.player.download.getNamedDataFile
import com.bitmovin.player.di.singletons.dependencies
import com.bitmovin.player.di.singletons.createMediaItemBuilder
import com.bitmovin.player.drm.DrmKeyStore
import com.bitmovin.player.drm.FileStateFactory
import com.bitmovin.player.media.DrmLicenseHelper
import com.bitmovin.player.allocation.HttpSourceFactory
import com.bitmovin.player.offline.OfflineContent
import com.bitmovin.player.offline2.CacheRegistry
import com.bitmovin.player.storage2.StoreFactory
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.drm.DrmSession
import com.google.android.exoplayer2.drm.UnsupportedDrmException
import com.google.android.exoplayer2.offline.StreamKey
import com.google.android.exoplayer2.source.dash.DashUtil
import com.google.android.exoplayer2.source.dash.manifest.DashManifest
import com.google.android.exoplayer2.source.hls.DefaultHlsDataSourceFactory
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.source.smoothstreaming.manifest.SsManifest
import com.google.android.exoplayer2.source.smoothstreaming.manifest.SsManifestParser
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.ParsingLoadable
import com.google.android.exoplayer2.upstream.cache.Cache
import com.google.android.exoplayer2.upstream.cache.CacheDataSource
import java.io.IOException

/**
 * `deleteKeyIfNoContentIsDownloaded` defaults to true, so an item with no downloaded entries loses
 * its key. A null `streamKeys` lets the format lookup choose a format without a stream key.
 */
internal class DrmUpdateTask(
    private val offlineContent: OfflineContent,
    private val userAgent: String,
    private val deleteKeyIfNoContentIsDownloaded: Boolean = true,
    private val streamKeys: List<StreamKey>? = null,
) : Runnable {
    interface DrmUpdateListener {
        fun onDownloadFinished(contentId: String, updated: Boolean)
        fun onDownloadFailed(contentId: String, exception: Exception)
    }

    /**
     * This must be set before `run` for the result to be delivered. When it is null, the outcome
     * and any failure are dropped after the stack trace is printed.
     */
    private var callback: DrmUpdateListener? = null

    /**
     * Any exception from `download`, including the declared IO and DRM ones, is caught here and
     * passed to `onDownloadFailed` instead of being thrown to the executor.
     */
    override fun run() {
        try {
            val updated = download()
            callback?.onDownloadFinished(offlineContent.contentID, updated)
        } catch (e: Exception) {
            e.printStackTrace()
            callback?.onDownloadFailed(offlineContent.contentID, e)
        }
    }

    fun setCallback(callback: DrmUpdateListener?) {
        this.callback = callback
    }

    @Throws(
        IOException::class,
        DrmSession.DrmSessionException::class,
        UnsupportedDrmException::class,
        InterruptedException::class,
    )
    /**
     * Returns false when nothing changed: the config is not Widevine, there is no format to
     * license, or the license is unlimited.
     */
    fun download(): Boolean {
        val widevineDrm = offlineContent.sourceConfig.drmConfig?.takeIf {
            it.uuid == WidevineConfig.UUID
        } ?: return false

        // The cache is only opened on the paths that build a data source factory. The early
        // returns for a non-Widevine config, empty content, an unlimited license or a renewal
        // never touch it.
        val cache = lazy { CacheRegistry.getCache(offlineContent.getDataFile()) }
        val contentManager = StoreFactory.createStore(offlineContent.getNamedDataFile())
        val downloadBuilder = OfflineDownloaderFactory.parsers

        // The parser array is spread as varargs, so entries are read with every parser the
        // downloader factory exposes.
        val downloadedContent = contentManager.readEntries(*downloadBuilder)

        val drmFile = FileStateFactory.fromFile(offlineContent.getDrmFile())
        val drmStoreData = drmFile.read()

        // Clearing happens before any license check. The return is true only if there was key data
        // to clear, so an item that never had a key reports false.
        if (deleteKeyIfNoContentIsDownloaded && downloadedContent.isEmpty()) {
            drmFile.clear()
            return drmStoreData != null
        }

        // With no stored key data, or an empty array, there is nothing to renew. A first license
        // is downloaded, and the result is false if no DRM format could be found.
        if (drmStoreData == null || drmStoreData.isEmpty()) {
            return downloadDrmFile(
                widevineDrm,
                drmFile,
                streamKeys,
                createDataSourceFactory(getCacheValue(cache), offlineContent.resourceIdentifierCallback),
            )
        }

        // The nullable result is read through the null-safe `first` and `second` extensions. A
        // null pair therefore compares unequal to `Long.MAX_VALUE` and falls through to renewal or
        // re-download.
        val remainingLicenseDuration: Pair<Long, Long>? =
            DrmLicenseHelper.getLicenseDuration(drmStoreData, widevineDrm.licenseUrl, userAgent)

        // check for offline license, if unlimited duration
        // don't renew it. Otherwise renew it or download it again.
        if (remainingLicenseDuration.first == Long.MAX_VALUE && remainingLicenseDuration.second == Long.MAX_VALUE) {
            // Only a pair with both values equal to `Long.MAX_VALUE` counts as unlimited. For
            // example, (MAX_VALUE, 3600) is still renewed or downloaded again.
            return false
        } else if (widevineDrm.isLicenseRenewable) {
            // Renews in place from the stored key data, so the key store is not rewritten on this
            // path.
            DrmLicenseHelper.renewLicense2(drmStoreData, widevineDrm, userAgent)
        } else {
            // A failed release is only logged, so the new license is still downloaded afterwards.
            try {
                // Release the old license before downloading a new one.
                DrmLicenseHelper.releaseLicense2(drmStoreData, widevineDrm, userAgent)
            } catch (e: DrmSession.DrmSessionException) {
                LOGGER.debug(DrmLicenseHelper.RELEASE_FAILED_MESSAGE, e)
                e.printStackTrace()
            }

            downloadDrmFile(
                widevineDrm,
                drmFile,
                streamKeys,
                createDataSourceFactory(getCacheValue(cache), offlineContent.resourceIdentifierCallback),
            )
        }
        // True here means a renewal or re-download was carried out, not that a new format was
        // found.
        return true
    }

    /**
     * Only the first stream key picks the track whose format is licensed. The key store is written
     * only after the license bytes arrive, so a missing format leaves it unchanged.
     */
    private fun downloadDrmFile(
        widevineDrm: DrmConfig,
        drmFile: DrmKeyStore,
        streamKeys: List<StreamKey>?,
        dataSourceFactory: DataSource.Factory,
    ): Boolean {
        val format = getFormat(offlineContent.sourceConfig, streamKeys?.firstOrNull(), dataSourceFactory)
            ?: return false
        val licenseData = DrmLicenseHelper.downloadLicense2(format, widevineDrm, userAgent)
        drmFile.write(licenseData)
        return true
    }

    private fun getCacheValue(cache: Lazy<Cache?>): Cache? {
        return cache.value
    }

    private fun getFormat(
        sourceConfig: SourceConfig,
        streamKey: StreamKey?,
        dataSourceFactory: DataSource.Factory,
    ): Format? {
        // Source types other than HLS, DASH and Smooth yield null, which makes `downloadDrmFile`
        // return false.
        return when (sourceConfig.type) {
            SourceType.Hls -> {
                doWithOffThreadDownloadHelper(sourceConfig, streamKey?.let { listOf(it) }, dataSourceFactory) {
                    // If preparation does not finish within the given wait, the action logs an
                    // error and yields null instead of blocking further.
                    if (waitForPreparation(5.0)) {
                        downloadHelper?.getHelperFormat()
                    } else {
                        LOGGER.error("Failed to fetch asset data for DRM download")
                        null
                    }
                }
            }
            SourceType.Dash -> {
                // Manifests are loaded through the supplied factory, so they are read from the
                // cache when it holds them.
                val manifest = loadDashManifest(sourceConfig, dataSourceFactory)
                getDashFormat(manifest, streamKey, dataSourceFactory)
            }
            SourceType.Smooth -> {
                val manifest = loadSsManifest(sourceConfig, dataSourceFactory)
                manifest.getSmoothFormat()
            }
            else -> null
        }
    }

    private fun loadDashManifest(
        sourceConfig: SourceConfig,
        dataSourceFactory: DataSource.Factory,
    ): DashManifest {
        return ParsingLoadable.load(
            dataSourceFactory.createDataSource(),
            BitmovinDashManifestParser(),
            Uri.parse(sourceConfig.url),
            C.DATA_TYPE_MANIFEST,
        )
    }

    private fun loadSsManifest(
        sourceConfig: SourceConfig,
        dataSourceFactory: DataSource.Factory,
    ): SsManifest {
        return ParsingLoadable.load(
            dataSourceFactory.createDataSource(),
            SsManifestParser(),
            Uri.parse(sourceConfig.url),
            C.DATA_TYPE_MANIFEST,
        )
    }

    private fun getDashFormat(
        manifest: DashManifest,
        streamKey: StreamKey?,
        dataSourceFactory: DataSource.Factory,
    ): Format? {
        // Without a stream key, DASH falls back to `DashUtil` on period 0 to find a format with
        // DRM init data.
        return if (streamKey != null) {
            getSampleFormat(manifest, streamKey, dataSourceFactory)
        } else {
            DashUtil.loadFormatWithDrmInitData(dataSourceFactory.createDataSource(), manifest.getPeriod(0))
        }
    }

    private fun getSampleFormat(
        manifest: DashManifest,
        streamKey: StreamKey,
        dataSourceFactory: DataSource.Factory,
    ): Format {
        val representation = manifest.getRepresentation(streamKey)
        val sampleFormat = DashUtil.loadSampleFormat(
            dataSourceFactory.createDataSource(),
            manifest.getAdaptationType(streamKey),
            representation,
        )
        // The sample format read from the media is merged with the manifest's format info. If it
        // cannot be loaded, the manifest's representation format is used alone.
        return sampleFormat?.withManifestFormatInfo(representation.format) ?: representation.format
    }

    private fun createDataSourceFactory(
        cache: Cache?,
        resourceIdentifierCallback: ResourceIdentifierCallback?,
    ): DataSource.Factory {
        val httpDataSourceFactory = HttpSourceFactory(userAgent, null)

        // With a cache, reads go through it and fall back to HTTP. Without one, every manifest and
        // media request goes straight to HTTP.
        return if (cache != null) {
            CacheDataSource.Factory()
                .setCache(cache)
                .setUpstreamDataSourceFactory(httpDataSourceFactory)
                .also { factory ->
                    resourceIdentifierCallback?.let { callback ->
                        val keyMapper = DataSpecKeyMapper.createKeyMapper(callback)
                        // With a resource identifier callback, cache keys come from the mapper
                        // built on that callback instead of the default key factory.
                        factory.setCacheKeyFactory(keyMapper::invoke)
                    }
                }
        } else {
            httpDataSourceFactory
        }
    }

    // Prepares an HLS download helper for the source and runs the action on it, closing it afterwards
    private fun <T> doWithOffThreadDownloadHelper(
        sourceConfig: SourceConfig,
        streamKeys: List<StreamKey>?,
        dataSourceFactory: DataSource.Factory,
        action: DownloadHelperWrapper.() -> T,
    ): T {
        // The media item is built with the stream keys and a default `PlayerConfig`.
        return createMediaItemBuilder(sourceConfig, streamKeys, PlayerConfig()).build()
            .run {
                val sourceWrapper =
                    dependencies
                        .createScheduler()
                // `use` closes the wrapper even when preparation or the action throws.
                sourceWrapper.use {
                    it.prepare(
                        this@run,
                        HlsMediaSource.Factory(DefaultHlsDataSourceFactory(dataSourceFactory))
                            .setAllowChunklessPreparation(false)
                            .createMediaSource(this@run),
                    )
                    it.action()
                }
            }
    }
}
