/*
 * Runs a Runnable on a fresh single-thread executor per call; shutdown right after submit lets
 * that thread end once the task finishes.
 */
package com.wellevia.activity.concurrent;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台任务工具
 */
public class BackgroundTask {
  /**
   * 在子线程中运行Runnable
   *
   * @param runnable Runnable
   */
  public static void runInBackground(Runnable runnable) {
    ExecutorService executorService = Executors.newSingleThreadExecutor();
    executorService.execute(runnable);
    executorService.shutdown();
  }
}
