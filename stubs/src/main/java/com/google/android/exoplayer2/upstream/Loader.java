// Stand-in for ExoPlayer's Loader (a media engine, not served here): runs one loadable at a time on its own thread and reports back on the looper of the thread that started it, retrying as the callback asks.
package com.google.android.exoplayer2.upstream;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import com.google.android.exoplayer2.C;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class Loader implements LoaderErrorThrower {
  public interface Loadable {
    void cancelLoad();

    void load() throws IOException;
  }

  public interface Callback<T extends Loadable> {
    void onLoadCompleted(T loadable, long elapsedRealtimeMs, long loadDurationMs);

    void onLoadCanceled(T loadable, long elapsedRealtimeMs, long loadDurationMs, boolean released);

    LoadErrorAction onLoadError(T loadable, long elapsedRealtimeMs, long loadDurationMs, IOException error,
        int errorCount);
  }

  public static final class LoadErrorAction {
    private final int type;
    private final long retryDelayMillis;

    private LoadErrorAction(int type, long retryDelayMillis) {
      this.type = type;
      this.retryDelayMillis = retryDelayMillis;
    }

    public boolean isRetry() {
      return type == 0 || type == 1;
    }
  }

  public static final LoadErrorAction RETRY = createRetryAction(false, C.TIME_UNSET);
  public static final LoadErrorAction RETRY_RESET_ERROR_COUNT = createRetryAction(true, C.TIME_UNSET);
  public static final LoadErrorAction DONT_RETRY = new LoadErrorAction(2, C.TIME_UNSET);
  public static final LoadErrorAction DONT_RETRY_FATAL = new LoadErrorAction(3, C.TIME_UNSET);

  public static LoadErrorAction createRetryAction(boolean resetErrorCount, long retryDelayMillis) {
    return new LoadErrorAction(resetErrorCount ? 1 : 0, retryDelayMillis);
  }

  private final ExecutorService executor;
  private Task<?> currentTask;
  private IOException fatalError;

  public Loader(String threadName) {
    executor = Executors.newSingleThreadExecutor(r -> new Thread(r, "ExoPlayer:Loader:" + threadName));
  }

  public boolean isLoading() {
    return currentTask != null;
  }

  public <T extends Loadable> long startLoading(T loadable, Callback<T> callback, int defaultMinRetryCount) {
    Looper looper = Looper.myLooper();
    fatalError = null;
    long startTimeMs = SystemClock.elapsedRealtime();
    // Without a looper on the calling thread this reports on the main looper; ExoPlayer's Loader
    // throws instead.
    new Task<>(new Handler(looper != null ? looper : Looper.getMainLooper()), loadable, callback,
        defaultMinRetryCount, startTimeMs).start(0);
    return startTimeMs;
  }

  public void cancelLoading() {
    // Does nothing when idle, where ExoPlayer's Loader fails a null check.
    if (currentTask != null) {
      currentTask.cancel(false);
    }
  }

  public void release() {
    if (currentTask != null) {
      currentTask.cancel(true);
    }
    executor.shutdown();
  }

  @Override
  public void maybeThrowError() throws IOException {
    if (fatalError != null) {
      throw fatalError;
    }
  }

  private final class Task<T extends Loadable> implements Runnable {
    private final Handler handler;
    private final T loadable;
    private final Callback<T> callback;
    private final int minRetryCount;
    private final long startTimeMs;
    private int errorCount;
    private volatile boolean canceled;

    Task(Handler handler, T loadable, Callback<T> callback, int minRetryCount, long startTimeMs) {
      this.handler = handler;
      this.loadable = loadable;
      this.callback = callback;
      this.minRetryCount = minRetryCount;
      this.startTimeMs = startTimeMs;
    }

    void start(long delayMs) {
      currentTask = this;
      if (delayMs > 0) {
        handler.postDelayed(() -> { if (!canceled) executor.execute(this); }, delayMs);
      } else {
        executor.execute(this);
      }
    }

    void cancel(boolean released) {
      canceled = true;
      loadable.cancelLoad();
      currentTask = null;
      long nowMs = SystemClock.elapsedRealtime();
      // Reports the cancel at once, even while load() still runs; ExoPlayer does so only on
      // release, otherwise after the load returns.
      callback.onLoadCanceled(loadable, nowMs, nowMs - startTimeMs, released);
    }

    @Override
    public void run() {
      IOException error = null;
      try {
        if (!canceled) {
          loadable.load();
        }
      } catch (IOException e) {
        error = e;
      } catch (Exception e) {
        error = new IOException("Unexpected " + e.getClass().getSimpleName() + ": " + e.getMessage(), e);
      }
      IOException result = error;
      handler.post(() -> finish(result));
    }

    private void finish(IOException error) {
      if (canceled) {
        return;
      }
      long nowMs = SystemClock.elapsedRealtime();
      if (error == null) {
        currentTask = null;
        callback.onLoadCompleted(loadable, nowMs, nowMs - startTimeMs);
        return;
      }
      errorCount++;
      LoadErrorAction action = callback.onLoadError(loadable, nowMs, nowMs - startTimeMs, error, errorCount);
      if (action.type == 3) {
        fatalError = error;
        currentTask = null;
      } else if (action.type == 2) {
        currentTask = null;
      } else {
        if (action.type == 1) {
          errorCount = 1;
        }
        if (errorCount > minRetryCount) {
          // This error stays set after a later retry succeeds, until the next startLoading;
          // ExoPlayer throws only while the task keeps failing.
          fatalError = error;
        }
        start(action.retryDelayMillis != C.TIME_UNSET ? action.retryDelayMillis : Math.min((errorCount - 1) * 1000, 5000));
      }
    }
  }
}
