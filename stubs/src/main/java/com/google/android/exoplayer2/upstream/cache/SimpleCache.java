// Stand-in for ExoPlayer's SimpleCache (a media engine, not served here): whole resources as files in one folder, one instance per folder.
package com.google.android.exoplayer2.upstream.cache;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashSet;

public final class SimpleCache implements Cache {
  private static final HashSet<File> lockedCacheDirs = new HashSet<>();
  private final File cacheDir;

  /**
   * The evictor is ignored, so entries stay until removeResource; ExoPlayer's SimpleCache hands
   * its spans to the evictor.
   */
  public SimpleCache(File cacheDir, CacheEvictor evictor) {
    synchronized (SimpleCache.class) {
      if (!lockedCacheDirs.add(cacheDir.getAbsoluteFile())) {
        throw new IllegalStateException("Another SimpleCache instance uses the folder: " + cacheDir);
      }
    }
    this.cacheDir = cacheDir;
    cacheDir.mkdirs();
  }

  public static synchronized boolean isCacheFolderLocked(File cacheFolder) {
    return lockedCacheDirs.contains(cacheFolder.getAbsoluteFile());
  }

  /**
   * Only frees the folder, and the instance still works; ExoPlayer's release also stores its index
   * and blocks later calls.
   */
  public void release() {
    synchronized (SimpleCache.class) {
      lockedCacheDirs.remove(cacheDir.getAbsoluteFile());
    }
  }

  @Override
  public synchronized File getCachedFile(String key) {
    File file = fileFor(key);
    return file.exists() ? file : null;
  }

  @Override
  public File startFile(String key) {
    try {
      return File.createTempFile(name(key), ".part", cacheDir);
    } catch (IOException e) {
      return new File(cacheDir, name(key) + "." + System.nanoTime() + ".part");
    }
  }

  @Override
  public synchronized void commitFile(String key, File file) {
    File target = fileFor(key);
    target.delete();
    if (!file.renameTo(target)) {
      file.delete();
    }
  }

  @Override
  public synchronized void removeResource(String key) {
    fileFor(key).delete();
  }

  private File fileFor(String key) {
    return new File(cacheDir, name(key) + ".exo");
  }

  private static String name(String key) {
    try {
      StringBuilder hex = new StringBuilder();
      for (byte b : MessageDigest.getInstance("SHA-1").digest(key.getBytes(StandardCharsets.UTF_8))) {
        hex.append(String.format("%02x", b));
      }
      return hex.toString();
    } catch (NoSuchAlgorithmException e) {
      return Integer.toHexString(key.hashCode());
    }
  }
}
