/*
 * Downloads a thumbnail track for offline use. The thumbnail list is loaded from uri with
 * ThumbnailParser, and each distinct sprite URL is mapped to a local file named thn- plus an index
 * beside file. A WebVTT file pointing at those local paths is written to file, then each sprite
 * not yet on disk is copied from the download data source through FileDataSink. Progress counts
 * finished sprite files and also reports bytes; cancel or thread interruption stops the copy.
 * remove deletes the local files and the cached list.
 */
package com.bitmovin.player.offline;

import android.net.Uri;
import android.util.Pair;

import com.bitmovin.player.api.media.thumbnail.Thumbnail;
import com.bitmovin.player.media.HandlerUtils;
import com.bitmovin.player.media.ThumbnailVttWriter;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.offline.Downloader;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.ParsingLoadable;
import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheKeyFactory;
import com.google.android.exoplayer2.util.PriorityTaskManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ThumbnailDownloader implements Downloader {
    static private Logger logger = LoggerFactory.getLogger("c");

    protected final Uri uri;
    protected final File file;
    private final File parentDirectory;
    private final String thumbnailPathPrefix;
    protected final CacheDataSource removeDataSource;
    protected final DataSource downloadDataSource;
    protected final FileDataSink dataSink;
    protected final PriorityTaskManager priorityTaskManager;
    /**
     * Set by cancel and polled by checkCancelled before each file and after each read.
     */
    private final AtomicBoolean cancelled;

    private List<Thumbnail> thumbnails;
    private volatile int downloadedCount;
    private volatile long bytesDownloaded;
    /**
     * -1 until prepareDownloadList has counted the files, which keeps computePercent at
     * C.PERCENTAGE_UNSET.
     */
    private volatile int totalCount;

    public ThumbnailDownloader(Uri uri, File file, CacheDataSource.Factory cacheDataSourceFactory) {
        this.uri = uri;
        this.file = file;
        this.parentDirectory = file.getParentFile();
        this.thumbnailPathPrefix = new File(parentDirectory, "thn-").toString();
        removeDataSource = cacheDataSourceFactory.createDataSourceForRemovingDownload();
        downloadDataSource = cacheDataSourceFactory.createDataSourceForDownloading();
        dataSink = new FileDataSink();
        priorityTaskManager = cacheDataSourceFactory.getUpstreamPriorityTaskManager();
        totalCount = -1;

        cancelled = new AtomicBoolean();
    }

    /**
     * Copies the volatile counters to locals. Example: 3 of 4 files gives 75.0, a total of zero
     * gives 100.0, and an unset total gives C.PERCENTAGE_UNSET.
     */
    private final float computePercent() {
        int totalCount = this.totalCount;
        int downloadedCount = this.downloadedCount;
        if ((totalCount != C.LENGTH_UNSET) && (downloadedCount != C.LENGTH_UNSET)) {
            return totalCount != 0 ? downloadedCount * 100.0F / totalCount : 100.0F;
        } else {
            return C.PERCENTAGE_UNSET;
        }
    }

    /**
     * Counts distinct sprite files as the total and drops those already on disk, counting them as
     * downloaded, so a resumed download copies only the missing ones. Example: with 5 sprites and
     * 2 present, total is 5, downloaded is 2, and 3 source and local-path pairs are returned.
     */
    public List<Pair<String,String>> prepareDownloadList() throws IOException, InterruptedException {
        thumbnails = loadThumbnails(downloadDataSource, uri);
        Map<String,String> localPaths = buildLocalPathMap(thumbnails);
        totalCount = localPaths.size();
        downloadedCount = 0;
        bytesDownloaded = 0L;

        Iterator<Map.Entry<String, String>> iter = localPaths.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, String> entry = iter.next();
            if (new File(entry.getValue()).exists()) {
                synchronized (this) {
                    downloadedCount += 1;
                }
                iter.remove();
            }
        }
        return HandlerUtils.mapToPairs(localPaths);
    }

    /**
     * @see {@link Downloader#cancel()}
     */
    @Override
    public void cancel() {
        cancelled.set(true);
    }

    /**
     * @see {@link Downloader#download(Downloader.ProgressListener)}
     */
    @Override
    public void download(ProgressListener listener) throws InterruptedException, IOException {
        // Registers a download-priority task for the whole call; the outer finally removes it.
        if (priorityTaskManager != null) {
            priorityTaskManager.add(C.PRIORITY_DOWNLOAD);
        }
        try {
            List<Pair<String, String>> downloadParams = prepareDownloadList();
            byte[] buffer = new byte[131072];

            file.getParentFile().mkdirs();
            file.createNewFile();
            // The VTT is written before any sprite is copied and references every local path,
            // including ones still to be fetched; append is false, so each call rewrites it.
            FileOutputStream out = new FileOutputStream(file, false);
            ThumbnailVttWriter.writeVtt(rewriteToLocalUris(thumbnails), out);

            for (int dl=0; dl < downloadParams.size(); dl++) {
                checkCancelled(cancelled);
                boolean completed = false;
                try {
                    DataSpec dataSpec = new DataSpec(Uri.parse(downloadParams.get(dl).first));
                    DataSpec dataSpec_out = new DataSpec(Uri.parse(downloadParams.get(dl).second));

                    downloadDataSource.open(dataSpec);
                    dataSink.open(dataSpec_out);

                    int cnt = 0;
                    while (true) {
                        cnt = downloadDataSource.read(buffer, 0, buffer.length);
                        // Cancellation is checked after each read: the InterruptedException leaves
                        // download, and the finally below deletes the partial file.
                        if (cnt == C.RESULT_END_OF_INPUT) {
                            break;
                        }
                        checkCancelled(cancelled);
                        dataSink.write(buffer, 0, cnt);
                        synchronized (this) {
                            bytesDownloaded += cnt;
                            if (listener != null) {
                                listener.onProgress(C.LENGTH_UNSET, bytesDownloaded, computePercent());
                            }
                        }
                    }
                    completed = true;
                    // Update the progress.
                    synchronized (this) {
                        downloadedCount += 1;
                        if (listener != null) {
                            listener.onProgress(C.LENGTH_UNSET, bytesDownloaded, computePercent());
                        }
                    }
                } finally {
                    dataSink.close();
                    downloadDataSource.close();
                    // An unfinished file, whether from cancellation or an I/O error, is deleted so
                    // prepareDownloadList will not count it as present next time.
                    if (!completed) {
                        new File(downloadParams.get(dl).second).delete();
                    }
                }
            }
        } finally {
            if (priorityTaskManager != null) {
                priorityTaskManager.remove(C.PRIORITY_DOWNLOAD);
            }
        }
    }

    @Override
    public void remove() {
        // Reloads the list through the removal data source to rebuild the same local paths, then
        // deletes the sprites, the VTT and its directory; deleting the directory has no effect
        // unless it is empty. An IOException skips these deletions, but the finally block still
        // removes the cached resource, keyed from the same DataSpec used for loading.
        try {
            Map<String, String> localPaths = buildLocalPathMap(loadThumbnails(removeDataSource, uri));
            for (Map.Entry<String, String> entry : localPaths.entrySet()) {
                new File(entry.getValue()).delete();
            }
            file.delete();
            file.getParentFile().delete();
        } catch (IOException e) {

        } finally {
            Cache cache = removeDataSource.getCache();
            CacheKeyFactory cacheKeyFactory = removeDataSource.getCacheKeyFactory();
            String key = cacheKeyFactory.buildCacheKey(buildDataSpec(uri));
            cache.removeResource(key);
        }
    }

    protected List<Thumbnail> loadThumbnails(DataSource dataSource, Uri uri)
            throws IOException {
        return ParsingLoadable.load(dataSource, new ThumbnailParser(), buildDataSpec(uri), 10004);
    }

    private List<Thumbnail> rewriteToLocalUris(List<Thumbnail> thumbnails) {
        List<Thumbnail> result = new ArrayList<>();
        Map<String, String> localPath = new HashMap<>();
        for (Thumbnail t : thumbnails) {
            assignLocalPath(localPath, t);
            result.add(ThumbnailVttWriter.withSpriteUrl(t, Uri.parse("file://" + localPath.get(t.getUri().toString()))));
        }
        return result;
    }

    /**
     * Assign file path for the thumbnail if there's none
     */
    private void assignLocalPath(Map<String, String> localPathMap, Thumbnail t) {
        if (localPathMap.containsKey(t.getUri().toString())) {
            return;
        }
        // The index is the map size before insertion, so URLs A, A and B map to thn-0, thn-0 and
        // thn-1.
        String localPath = thumbnailPathPrefix + localPathMap.size();
        localPathMap.put(t.getUri().toString(), localPath);
    }

    private static void checkCancelled(AtomicBoolean cancelled) throws InterruptedException {
        // Thread.interrupted also clears the thread's interrupt flag.
        if (Thread.interrupted() || (cancelled != null && cancelled.get())) {
            throw new InterruptedException();
        }
    }

    private static DataSpec buildDataSpec(Uri uri) {
        return new DataSpec.Builder().setUri(uri).setFlags(DataSpec.FLAG_ALLOW_GZIP).build();
    }

    private Map<String, String> buildLocalPathMap(List<Thumbnail> thumbnails) {
        Map<String, String> localPaths = new HashMap<String, String>();
        for (Thumbnail t : thumbnails) {
            assignLocalPath(localPaths, t);
        }
        return localPaths;
    }
}
