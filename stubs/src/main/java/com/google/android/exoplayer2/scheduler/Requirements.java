// Stand-in for ExoPlayer's Requirements (a media engine, not served here): conditions for downloads (network, unmetered network, device idle, charging, storage not low) and which of them the device does not meet.
package com.google.android.exoplayer2.scheduler;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.BatteryManager;
import android.os.PowerManager;

/**
 * Unlike ExoPlayer's Requirements, this class is not Parcelable and has no per-flag getters such
 * as isNetworkRequired.
 */
public final class Requirements {
  public static final int NETWORK = 1;
  public static final int NETWORK_UNMETERED = 1 << 1;
  public static final int DEVICE_IDLE = 1 << 2;
  public static final int DEVICE_CHARGING = 1 << 3;
  public static final int DEVICE_STORAGE_NOT_LOW = 1 << 4;

  private final int requirements;

  public Requirements(int requirements) {
    this.requirements = (requirements & NETWORK_UNMETERED) != 0 ? requirements | NETWORK : requirements;
  }

  public int getRequirements() {
    return requirements;
  }

  public int getNotMetRequirements(Context context) {
    int notMet = 0;
    if ((requirements & NETWORK) != 0) {
      ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
      NetworkCapabilities capabilities = connectivity == null ? null
          : connectivity.getNetworkCapabilities(connectivity.getActiveNetwork());
      if (capabilities == null || !capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
        notMet |= requirements & (NETWORK | NETWORK_UNMETERED);
      } else if ((requirements & NETWORK_UNMETERED) != 0 && connectivity.isActiveNetworkMetered()) {
        notMet |= NETWORK_UNMETERED;
      }
    }
    if ((requirements & DEVICE_CHARGING) != 0) {
      Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
      int status = battery == null ? -1 : battery.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
      if (status != BatteryManager.BATTERY_STATUS_CHARGING && status != BatteryManager.BATTERY_STATUS_FULL) {
        notMet |= DEVICE_CHARGING;
      }
    }
    if ((requirements & DEVICE_IDLE) != 0) {
      PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
      // Counts a device that is not interactive as idle on every API level, where ExoPlayer uses
      // isDeviceIdleMode alone from API 23.
      if (powerManager == null || !(powerManager.isDeviceIdleMode() || !powerManager.isInteractive())) {
        notMet |= DEVICE_IDLE;
      }
    }
    if ((requirements & DEVICE_STORAGE_NOT_LOW) != 0
        && context.registerReceiver(null, new IntentFilter(Intent.ACTION_DEVICE_STORAGE_LOW)) != null) {
      notMet |= DEVICE_STORAGE_NOT_LOW;
    }
    return notMet;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof Requirements && ((Requirements) o).requirements == requirements;
  }

  @Override
  public int hashCode() {
    return requirements;
  }
}
