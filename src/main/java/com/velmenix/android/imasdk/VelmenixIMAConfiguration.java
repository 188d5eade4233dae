package com.velmenix.android.imasdk;

import com.velmenix.android.util.DebugMode;

/**
 * Immutable IMA settings built through Builder; currently only a locale override.
 */
public class VelmenixIMAConfiguration {
  private static String TAG = "VelmenixIMAConfiguration";

  /**
   * Null when no override was set on the builder.
   */
  private String localeOverride;

  public String getLocaleOverride() {
    return localeOverride;
  }

  /**
   * Private, so instances only come from Builder.build().
   */
  private VelmenixIMAConfiguration(Builder builder) {
    this.localeOverride = builder.localeOverride;
  }

  public void logConfiguration() {
    // Logs the override at debug level; a null override prints as "null".
    DebugMode.logD(TAG, "this.localeOverride = " + this.localeOverride + "\n");
  }

  /**
   * Builder class which helps to build the VelmenixIMAConfiguration object
   */
  public static class Builder {
    /**
     * Defaults to null, meaning no override.
     */
    private String localeOverride = null;

    /**
     * Set the locale override.
     *
     * @param localeOverride The locale override.
     * @return The VelmenixIMAConfiguration.Builder.
     */
    public Builder setLocaleOverride(String localeOverride) {
      this.localeOverride = localeOverride;
      return this;
    }

    /* Builds the VelmenixIMAConfiguration object */
    public VelmenixIMAConfiguration build() {
      // Copies the current builder state, so later builder changes do not affect the built object.
      return new VelmenixIMAConfiguration(this);
    }
  }
}
