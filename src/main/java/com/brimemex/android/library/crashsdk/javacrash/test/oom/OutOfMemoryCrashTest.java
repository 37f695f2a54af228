package com.brimemex.android.library.crashsdk.javacrash.test.oom;

import com.brimemex.android.library.crashsdk.javacrash.test.CrashScenario;

import java.util.ArrayList;
import java.util.List;

public class OutOfMemoryCrashTest implements CrashScenario {
  @Override public void test() {
    // Keeps every block reachable until the heap is exhausted and OutOfMemoryError is thrown.
    List<byte[]> blocks = new ArrayList<>();
    while (true) {
      blocks.add(new byte[8 * 1024 * 1024]);
    }
  }
}
