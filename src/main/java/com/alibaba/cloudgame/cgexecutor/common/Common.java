/*
 * Shared constants: a log tag and the integer thread-strategy codes that the fakers return.
 */
package com.alibaba.cloudgame.cgexecutor.common;

public interface Common {
  String TAG = "cgExecutor";
  int DEFAULT_SYSTEM = -1;
  int DEFAULT_THREAD_STRATEGY = 1;
  int OPT_THREAD_STRATEGY = 2;
}
