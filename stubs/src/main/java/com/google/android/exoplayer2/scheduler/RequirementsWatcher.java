// Stand-in for ExoPlayer's RequirementsWatcher (a media engine, not served here): tells its listener when the requirements not met change, watching the device's connectivity, power and storage broadcasts.
package com.google.android.exoplayer2.scheduler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;

public class RequirementsWatcher {
  public interface Listener {
    void onRequirementsStateChanged(RequirementsWatcher requirementsWatcher, int notMetRequirements);
  }

  private final Context context;
  private final Listener listener;
  private final Requirements requirements;
  private final Handler handler;
  private BroadcastReceiver receiver;
  private int notMetRequirements;

  public RequirementsWatcher(Context context, Listener listener, Requirements requirements) {
    this.context = context.getApplicationContext();
    this.listener = listener;
    this.requirements = requirements;
    Looper looper = Looper.myLooper();
    this.handler = new Handler(looper != null ? looper : Looper.getMainLooper());
  }

  public int start() {
    notMetRequirements = requirements.getNotMetRequirements(context);
    // Listens for all eight actions whatever the requirements are, where ExoPlayer registers only
    // those the requirements need and, on newer APIs, also watches the network with a callback.
    IntentFilter filter = new IntentFilter();
    filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
    filter.addAction(Intent.ACTION_POWER_CONNECTED);
    filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
    filter.addAction(PowerManager.ACTION_DEVICE_IDLE_MODE_CHANGED);
    filter.addAction(Intent.ACTION_SCREEN_ON);
    filter.addAction(Intent.ACTION_SCREEN_OFF);
    filter.addAction(Intent.ACTION_DEVICE_STORAGE_LOW);
    filter.addAction(Intent.ACTION_DEVICE_STORAGE_OK);
    receiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        if (!isInitialStickyBroadcast()) {
          checkRequirements();
        }
      }
    };
    context.registerReceiver(receiver, filter, null, handler);
    return notMetRequirements;
  }

  public void stop() {
    if (receiver != null) {
      context.unregisterReceiver(receiver);
      receiver = null;
    }
  }

  public Requirements getRequirements() {
    return requirements;
  }

  private void checkRequirements() {
    int newNotMetRequirements = requirements.getNotMetRequirements(context);
    if (notMetRequirements != newNotMetRequirements) {
      notMetRequirements = newNotMetRequirements;
      listener.onRequirementsStateChanged(this, newNotMetRequirements);
    }
  }
}
