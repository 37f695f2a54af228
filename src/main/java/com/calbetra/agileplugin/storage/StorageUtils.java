/*
 * Reports free space for a path, measured on the volume holding its nearest existing ancestor;
 * ensureSpace logs the figures and logs failures instead of throwing them.
 */
package com.calbetra.agileplugin.storage;

import android.os.Build;
import android.os.StatFs;
import android.util.Log;

import java.io.File;

public class StorageUtils {

  public static void ensureSpace(long requestSize, String path) {
    try {
      long available = availableBytes(findExistingPath(path));
      Log.e("APlugin", "available space: " + available + ", apply space: " + requestSize);
      if (available < requestSize) {
        availableBytes(findExistingPath(path));
      }
    } catch (Exception e) {
      Log.e("APlugin", "apply space fail: ", e);
    }
  }

  @SuppressWarnings("deprecation")
  public static long availableBytes(String path) {
    final StatFs fs = new StatFs(path);
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
      int blockSize = fs.getBlockSize();
      int freeBlocks = fs.getFreeBlocks();
      // The cast to long before multiplying keeps the product from overflowing int.
      return (long) freeBlocks * blockSize;
    } else {
      return fs.getAvailableBytes();
    }
  }

  /**
   * Walks up through parents until one exists: /sdcard/a/b/c, where only /sdcard/a exists, yields
   * /sdcard/a. It returns null when no ancestor exists.
   */
  private static String findExistingPath(String path) {
    File file = new File(path);
    while (file != null && !file.exists()) {
      file = file.getParentFile();
    }
    return file == null ? null : file.getAbsolutePath();
  }
}
