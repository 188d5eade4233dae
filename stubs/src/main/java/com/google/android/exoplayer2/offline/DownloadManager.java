// Stand-in for ExoPlayer's DownloadManager (a media engine, not served here): keeps downloads in the index (finished ones only there, where a removal finds them too) and runs up to maxParallelDownloads of them on their own threads while downloads are not paused and the requirements are met; listeners hear about changes on the creating thread's looper.
package com.google.android.exoplayer2.offline;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.scheduler.Requirements;
import com.google.android.exoplayer2.scheduler.RequirementsWatcher;
import com.google.android.exoplayer2.util.Log;
import java.io.IOException;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

public class DownloadManager {
  public interface Listener {
    default void onInitialized(DownloadManager downloadManager) {}

    default void onDownloadChanged(DownloadManager downloadManager, Download download, Exception finalException) {}

    default void onDownloadRemoved(DownloadManager downloadManager, Download download) {}

    default void onIdle(DownloadManager downloadManager) {}
  }

  public static final Requirements DEFAULT_REQUIREMENTS = new Requirements(Requirements.NETWORK);
  public static final int DEFAULT_MAX_PARALLEL_DOWNLOADS = 3;
  public static final int DEFAULT_MIN_RETRY_COUNT = 5;

  private static final int MSG_INITIALIZED = 0;
  private static final int MSG_PROCESSED = 1;
  private static final int MSG_DOWNLOAD_UPDATE = 2;
  private static final int MSG_INITIALIZE = 0;
  private static final int MSG_SET_DOWNLOADS_PAUSED = 1;
  private static final int MSG_SET_NOT_MET_REQUIREMENTS = 2;
  private static final int MSG_ADD_DOWNLOAD = 3;
  private static final int MSG_REMOVE_DOWNLOAD = 4;
  private static final int MSG_TASK_STOPPED = 5;
  private static final int MSG_RELEASE = 6;

  protected final Context context;
  protected final InternalHandler internalHandler;
  protected final RequirementsWatcher.Listener requirementsListener;
  protected RequirementsWatcher requirementsWatcher;
  protected int pendingMessages;
  private final WritableDownloadIndex downloadIndex;
  private final Handler mainHandler;
  private final CopyOnWriteArraySet<Listener> listeners = new CopyOnWriteArraySet<>();
  /**
   * Both limits are fixed in this stub and cannot be changed, unlike ExoPlayer's DownloadManager,
   * where setMaxParallelDownloads and setMinRetryCount change them.
   */
  private final int maxParallelDownloads = DEFAULT_MAX_PARALLEL_DOWNLOADS;
  private final int minRetryCount = DEFAULT_MIN_RETRY_COUNT;
  private boolean downloadsPaused = true;
  private boolean initialized;
  private int activeTaskCount;
  private int notMetRequirements;
  private List<Download> downloads = Collections.emptyList();

  public DownloadManager(Context context, WritableDownloadIndex downloadIndex, DownloaderFactory downloaderFactory) {
    this.context = context.getApplicationContext();
    this.downloadIndex = downloadIndex;
    Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
    mainHandler = new Handler(looper, this::handleMainMessage);
    HandlerThread internalThread = new HandlerThread("ExoPlayer:DownloadManager");
    internalThread.start();
    internalHandler = createInternalHandler(internalThread, downloadIndex, downloaderFactory, mainHandler);
    requirementsListener = this::onRequirementsStateChanged;
    requirementsWatcher = createRequirementsWatcher(context, requirementsListener, DEFAULT_REQUIREMENTS);
    notMetRequirements = requirementsWatcher.start();
    pendingMessages = 1;
    internalHandler.obtainMessage(MSG_INITIALIZE, notMetRequirements, 0).sendToTarget();
  }

  protected InternalHandler createInternalHandler(HandlerThread internalThread, WritableDownloadIndex downloadIndex,
      DownloaderFactory downloaderFactory, Handler mainHandler) {
    return new InternalHandler(internalThread, downloadIndex, downloaderFactory, mainHandler, maxParallelDownloads,
        minRetryCount, downloadsPaused);
  }

  protected RequirementsWatcher createRequirementsWatcher(Context context, RequirementsWatcher.Listener listener,
      Requirements requirements) {
    return new RequirementsWatcher(context, listener, requirements);
  }

  public boolean isInitialized() {
    return initialized;
  }

  public void addListener(Listener listener) {
    listeners.add(listener);
  }

  public void removeListener(Listener listener) {
    listeners.remove(listener);
  }

  public Requirements getRequirements() {
    return requirementsWatcher.getRequirements();
  }

  public int getNotMetRequirements() {
    return notMetRequirements;
  }

  public void setRequirements(Requirements requirements) {
    if (requirements.equals(requirementsWatcher.getRequirements())) {
      return;
    }
    requirementsWatcher.stop();
    requirementsWatcher = createRequirementsWatcher(context, requirementsListener, requirements);
    onRequirementsStateChanged(requirementsWatcher, requirementsWatcher.start());
  }

  public int getMaxParallelDownloads() {
    return maxParallelDownloads;
  }

  public int getMinRetryCount() {
    return minRetryCount;
  }

  public DownloadIndex getDownloadIndex() {
    return downloadIndex;
  }

  public List<Download> getCurrentDownloads() {
    return downloads;
  }

  public boolean getDownloadsPaused() {
    return downloadsPaused;
  }

  public void resumeDownloads() {
    setDownloadsPaused(false);
  }

  public void pauseDownloads() {
    setDownloadsPaused(true);
  }

  public void addDownload(DownloadRequest request) {
    pendingMessages++;
    internalHandler.obtainMessage(MSG_ADD_DOWNLOAD, request).sendToTarget();
  }

  public void removeDownload(String id) {
    pendingMessages++;
    internalHandler.obtainMessage(MSG_REMOVE_DOWNLOAD, id).sendToTarget();
  }

  public boolean isIdle() {
    return activeTaskCount == 0 && pendingMessages == 0;
  }

  public boolean isWaitingForRequirements() {
    if (downloadsPaused || notMetRequirements == 0) {
      return false;
    }
    for (Download download : downloads) {
      if (download.state == Download.STATE_QUEUED) {
        return true;
      }
    }
    return false;
  }

  /**
   * This stub returns without waiting for the internal thread to finish. It also leaves the
   * download list, counters and initialized flag as they were. ExoPlayer's release blocks until
   * the internal thread has released, then resets that state.
   */
  public void release() {
    internalHandler.sendEmptyMessage(MSG_RELEASE);
    mainHandler.removeCallbacksAndMessages(null);
    requirementsWatcher.stop();
    listeners.clear();
  }

  /**
   * No listener hears of the new requirements state here. ExoPlayer's manager calls each
   * listener's onRequirementsStateChanged, even when the not-met flags did not change.
   */
  protected void onRequirementsStateChanged(RequirementsWatcher requirementsWatcher, int notMetRequirements) {
    if (this.notMetRequirements != notMetRequirements) {
      this.notMetRequirements = notMetRequirements;
      pendingMessages++;
      internalHandler.obtainMessage(MSG_SET_NOT_MET_REQUIREMENTS, notMetRequirements, 0).sendToTarget();
    }
  }

  /**
   * No listener is told of the change here, unlike ExoPlayer, whose manager calls each listener's
   * onDownloadsPausedChanged.
   */
  private void setDownloadsPaused(boolean downloadsPaused) {
    if (this.downloadsPaused == downloadsPaused) {
      return;
    }
    this.downloadsPaused = downloadsPaused;
    pendingMessages++;
    internalHandler.obtainMessage(MSG_SET_DOWNLOADS_PAUSED, downloadsPaused ? 1 : 0, 0).sendToTarget();
  }

  @SuppressWarnings("unchecked")
  private boolean handleMainMessage(Message message) {
    switch (message.what) {
      case MSG_INITIALIZED:
        initialized = true;
        downloads = Collections.unmodifiableList((List<Download>) message.obj);
        for (Listener listener : listeners) {
          listener.onInitialized(this);
        }
        break;
      case MSG_DOWNLOAD_UPDATE:
        DownloadUpdate update = (DownloadUpdate) message.obj;
        downloads = Collections.unmodifiableList(update.downloads);
        for (Listener listener : listeners) {
          if (update.isRemove) {
            listener.onDownloadRemoved(this, update.download);
          } else {
            listener.onDownloadChanged(this, update.download, update.finalException);
          }
        }
        break;
      case MSG_PROCESSED:
        pendingMessages -= message.arg1;
        activeTaskCount = message.arg2;
        if (isIdle()) {
          for (Listener listener : listeners) {
            listener.onIdle(this);
          }
        }
        break;
      default:
        return false;
    }
    return true;
  }

  /** The downloads in progress, by position. */
  protected static final class DownloadList extends AbstractCollection<Download> {
    private final ArrayList<Download> list = new ArrayList<>();

    public Download get(int index) {
      return list.get(index);
    }

    public Download set(int index, Download download) {
      return list.set(index, download);
    }

    public Download remove(int index) {
      return list.remove(index);
    }

    @Override
    public boolean add(Download download) {
      return list.add(download);
    }

    @Override
    public Iterator<Download> iterator() {
      return list.iterator();
    }

    @Override
    public int size() {
      return list.size();
    }
  }

  /** A change of one download, with the downloads after it. */
  protected static final class DownloadUpdate {
    public final Download download;
    public final boolean isRemove;
    public final List<Download> downloads;
    public final Exception finalException;

    public DownloadUpdate(Download download, boolean isRemove, List<Download> downloads, Exception finalException) {
      this.download = download;
      this.isRemove = isRemove;
      this.downloads = downloads;
      this.finalException = finalException;
    }
  }

  /** Runs the downloads on the internal thread. */
  protected static class InternalHandler extends Handler {
    protected final WritableDownloadIndex downloadIndex;
    protected final Handler mainHandler;
    protected final DownloadList downloads = new DownloadList();
    private final HandlerThread thread;
    private final DownloaderFactory downloaderFactory;
    private final HashMap<String, Task> activeTasks = new HashMap<>();
    private final int maxParallelDownloads;
    private final int minRetryCount;
    private boolean downloadsPaused;
    private int notMetRequirements;

    public InternalHandler(HandlerThread thread, WritableDownloadIndex downloadIndex,
        DownloaderFactory downloaderFactory, Handler mainHandler, int maxParallelDownloads, int minRetryCount,
        boolean downloadsPaused) {
      super(thread.getLooper());
      this.thread = thread;
      this.downloadIndex = downloadIndex;
      this.downloaderFactory = downloaderFactory;
      this.mainHandler = mainHandler;
      this.maxParallelDownloads = maxParallelDownloads;
      this.minRetryCount = minRetryCount;
      this.downloadsPaused = downloadsPaused;
    }

    @Override
    public void handleMessage(Message message) {
      boolean external = true;
      switch (message.what) {
        case MSG_INITIALIZE:
          notMetRequirements = message.arg1;
          try {
            downloadIndex.setDownloadingStatesToQueued();
            try (DownloadCursor cursor = downloadIndex.getDownloads(Download.STATE_QUEUED, Download.STATE_STOPPED,
                Download.STATE_DOWNLOADING, Download.STATE_REMOVING, Download.STATE_RESTARTING)) {
              while (cursor.moveToNext()) {
                downloads.add(cursor.getDownload());
              }
            }
          } catch (IOException e) {
            Log.e("DownloadManager", "Failed to load index.", e);
            downloads.clear();
          }
          mainHandler.obtainMessage(MSG_INITIALIZED, new ArrayList<>(downloads)).sendToTarget();
          syncTasks();
          break;
        case MSG_SET_DOWNLOADS_PAUSED:
          downloadsPaused = message.arg1 != 0;
          syncTasks();
          break;
        case MSG_SET_NOT_MET_REQUIREMENTS:
          notMetRequirements = message.arg1;
          syncTasks();
          break;
        case MSG_ADD_DOWNLOAD:
          DownloadRequest request = (DownloadRequest) message.obj;
          int index = getDownloadIndex(request.id);
          long nowMs = System.currentTimeMillis();
          // This stub replaces any stored request and always queues the download with its progress
          // reset. ExoPlayer merges the new request's stream keys into the stored one. It also
          // marks a download that is being removed as restarting, so it is fetched again once the
          // removal ends.
          putDownload(new Download(request, Download.STATE_QUEUED,
              index == C.INDEX_UNSET ? nowMs : downloads.get(index).startTimeMs, nowMs, C.LENGTH_UNSET, 0,
              Download.FAILURE_REASON_NONE, new DownloadProgress()));
          syncTasks();
          break;
        case MSG_REMOVE_DOWNLOAD:
          int removeIndex = getDownloadIndex((String) message.obj);
          // A finished download is no longer in the list, only in the index.
          Download download = removeIndex != C.INDEX_UNSET ? downloads.get(removeIndex)
              : loadDownload((String) message.obj);
          if (download != null) {
            putDownload(new Download(download.request, Download.STATE_REMOVING, download.startTimeMs,
                System.currentTimeMillis(), download.contentLength, download.stopReason, Download.FAILURE_REASON_NONE,
                download.progress));
          }
          syncTasks();
          break;
        case MSG_TASK_STOPPED:
          external = false;
          onTaskStopped((Task) message.obj);
          break;
        case MSG_RELEASE:
          for (Task task : activeTasks.values()) {
            task.cancel();
          }
          activeTasks.clear();
          thread.quit();
          return;
        default:
          handleCustomMessage(message);
          break;
      }
      mainHandler.obtainMessage(MSG_PROCESSED, external ? 1 : 0, activeTasks.size()).sendToTarget();
    }

    /** Handles a message of a kind this handler does not know. */
    protected void handleCustomMessage(Message message) {}

    protected boolean canDownloadsRun() {
      return !downloadsPaused && notMetRequirements == 0;
    }

    protected int getDownloadIndex(String id) {
      for (int i = 0; i < downloads.size(); i++) {
        if (downloads.get(i).request.id.equals(id)) {
          return i;
        }
      }
      return C.INDEX_UNSET;
    }

    /** Starts, and stops, the tasks the downloads' states and the run conditions call for. */
    protected void syncTasks() {
      int accepted = 0;
      for (int i = 0; i < downloads.size(); i++) {
        Download download = downloads.get(i);
        Task task = activeTasks.get(download.request.id);
        boolean remove = download.state == Download.STATE_REMOVING || download.state == Download.STATE_RESTARTING;
        boolean run = download.state == Download.STATE_QUEUED || download.state == Download.STATE_DOWNLOADING;
        if (remove) {
          if (task == null) {
            startTask(download, true);
          } else if (!task.isRemove) {
            task.cancel();
          }
        } else if (run && canDownloadsRun() && accepted < maxParallelDownloads) {
          accepted++;
          if (task == null) {
            startTask(download, false);
            if (download.state == Download.STATE_QUEUED) {
              putDownload(new Download(download.request, Download.STATE_DOWNLOADING, download.startTimeMs,
                  System.currentTimeMillis(), download.contentLength, 0, Download.FAILURE_REASON_NONE,
                  download.progress));
            }
          }
        } else if (task != null && !task.isRemove) {
          task.cancel();
        }
      }
    }

    /** Records a finished download task (successful when finalException is null) and reports it. */
    protected void onDownloadTaskStopped(Download download, Exception finalException) {
      Download finished = new Download(download.request,
          finalException == null ? Download.STATE_COMPLETED : Download.STATE_FAILED, download.startTimeMs,
          System.currentTimeMillis(), download.contentLength, download.stopReason,
          finalException == null ? Download.FAILURE_REASON_NONE : Download.FAILURE_REASON_UNKNOWN, download.progress);
      downloads.remove(getDownloadIndex(finished.request.id));
      try {
        downloadIndex.putDownload(finished);
      } catch (IOException e) {
        Log.e("DownloadManager", "Failed to update index.", e);
      }
      mainHandler.obtainMessage(MSG_DOWNLOAD_UPDATE,
          new DownloadUpdate(finished, false, new ArrayList<>(downloads), finalException)).sendToTarget();
    }

    private Download loadDownload(String id) {
      try {
        return downloadIndex.getDownload(id);
      } catch (IOException e) {
        Log.e("DownloadManager", "Failed to load download: " + id, e);
        return null;
      }
    }

    private void startTask(Download download, boolean isRemove) {
      Task task = new Task(download.request, downloaderFactory.createDownloader(download.request), download.progress,
          isRemove, minRetryCount, this);
      activeTasks.put(download.request.id, task);
      task.start();
    }

    private void putDownload(Download download) {
      int index = getDownloadIndex(download.request.id);
      if (index == C.INDEX_UNSET) {
        downloads.add(download);
      } else {
        downloads.set(index, download);
      }
      try {
        downloadIndex.putDownload(download);
      } catch (IOException e) {
        Log.e("DownloadManager", "Failed to update index.", e);
      }
      mainHandler.obtainMessage(MSG_DOWNLOAD_UPDATE,
          new DownloadUpdate(download, false, new ArrayList<>(downloads), null)).sendToTarget();
    }

    private void onTaskStopped(Task task) {
      activeTasks.remove(task.request.id);
      int index = getDownloadIndex(task.request.id);
      if (index == C.INDEX_UNSET) {
        return;
      }
      Download download = downloads.get(index);
      if (task.isRemove) {
        downloads.remove(index);
        try {
          downloadIndex.removeDownload(download.request.id);
        } catch (IOException e) {
          Log.e("DownloadManager", "Failed to remove from index.", e);
        }
        mainHandler.obtainMessage(MSG_DOWNLOAD_UPDATE,
            new DownloadUpdate(download, true, new ArrayList<>(downloads), null)).sendToTarget();
        if (download.state == Download.STATE_RESTARTING) {
          putDownload(new Download(download.request, Download.STATE_QUEUED, download.startTimeMs,
              System.currentTimeMillis(), C.LENGTH_UNSET, 0, Download.FAILURE_REASON_NONE, new DownloadProgress()));
        }
      } else if (!task.canceled) {
        onDownloadTaskStopped(download, task.finalException);
      } else if (download.state == Download.STATE_DOWNLOADING) {
        putDownload(new Download(download.request, Download.STATE_QUEUED, download.startTimeMs,
            System.currentTimeMillis(), download.contentLength, 0, Download.FAILURE_REASON_NONE, download.progress));
      }
      syncTasks();
    }
  }

  private static final class Task extends Thread implements Downloader.ProgressListener {
    private final DownloadRequest request;
    private final Downloader downloader;
    private final DownloadProgress progress;
    private final boolean isRemove;
    private final int minRetryCount;
    private final Handler internalHandler;
    private volatile boolean canceled;
    private Exception finalException;

    Task(DownloadRequest request, Downloader downloader, DownloadProgress progress, boolean isRemove, int minRetryCount,
        Handler internalHandler) {
      this.request = request;
      this.downloader = downloader;
      this.progress = progress;
      this.isRemove = isRemove;
      this.minRetryCount = minRetryCount;
      this.internalHandler = internalHandler;
    }

    void cancel() {
      canceled = true;
      downloader.cancel();
      interrupt();
    }

    @Override
    public void run() {
      try {
        if (isRemove) {
          downloader.remove();
        } else {
          for (int errorCount = 0; !canceled; ) {
            try {
              downloader.download(this);
              break;
            } catch (IOException e) {
              // The error count here never goes back to zero. ExoPlayer resets it whenever the
              // bytes downloaded have moved on since the last failure, so only failures without
              // progress count toward minRetryCount.
              if (canceled || ++errorCount > minRetryCount) {
                throw e;
              }
              Thread.sleep(Math.min((errorCount - 1) * 1000L, 5000));
            }
          }
        }
      } catch (InterruptedException e) {
        canceled = true;
      } catch (Exception e) {
        finalException = e;
      }
      internalHandler.obtainMessage(MSG_TASK_STOPPED, this).sendToTarget();
    }

    @Override
    public void onProgress(long contentLength, long bytesDownloaded, float percentDownloaded) {
      progress.bytesDownloaded = bytesDownloaded;
      progress.percentDownloaded = percentDownloaded;
    }
  }
}
