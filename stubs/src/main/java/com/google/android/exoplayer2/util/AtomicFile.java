// Stand-in for ExoPlayer's AtomicFile (a media engine, not served here): writes go to a side file that replaces the base file only when complete.
package com.google.android.exoplayer2.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class AtomicFile {
  private final File baseName;
  private final File backupName;

  public AtomicFile(File baseName) {
    this.baseName = baseName;
    this.backupName = new File(baseName.getPath() + ".bak");
  }

  public void delete() {
    baseName.delete();
    backupName.delete();
  }

  public OutputStream startWrite() throws IOException {
    // A failed rename throws here, while ExoPlayer's AtomicFile only logs a warning.
    if (baseName.exists() && !backupName.exists() && !baseName.renameTo(backupName)) {
      throw new IOException("Couldn't rename " + baseName + " to " + backupName);
    }
    File parent = baseName.getParentFile();
    if (parent != null) {
      parent.mkdirs();
    }
    return new FileOutputStream(baseName);
  }

  public void endWrite(OutputStream str) throws IOException {
    // Only closes; ExoPlayer's write stream also syncs to disk on close.
    str.close();
    backupName.delete();
  }

  public InputStream openRead() throws IOException {
    if (backupName.exists()) {
      baseName.delete();
      backupName.renameTo(baseName);
    }
    return new FileInputStream(baseName);
  }
}
