// Stand-in for ExoPlayer's DownloadService (a media engine, not served here): the service downloads run in, and the intents that start it.
package com.google.android.exoplayer2.offline;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public abstract class DownloadService extends Service {
  public static final String ACTION_INIT = "com.google.android.exoplayer.downloadService.action.INIT";
  public static final String ACTION_RESTART = "com.google.android.exoplayer.downloadService.action.RESTART";
  public static final String KEY_FOREGROUND = "foreground";

  public static Intent getIntent(Context context, Class<? extends DownloadService> clazz, String action) {
    return new Intent(context, clazz).setAction(action);
  }

  /** Called when the downloads are idle: the service leaves the foreground and stops. */
  public void onIdle() {
    stopForeground(true);
    stopSelf();
  }

  @Override
  public IBinder onBind(Intent intent) {
    // Binding gives null in this stub, unlike ExoPlayer's DownloadService, which throws
    // UnsupportedOperationException.
    return null;
  }
}
