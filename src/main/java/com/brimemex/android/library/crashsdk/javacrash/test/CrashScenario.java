package com.brimemex.android.library.crashsdk.javacrash.test;

/**
 * One way of crashing, run by JavaCrashExample.
 */
public interface CrashScenario {
  void test();
}
