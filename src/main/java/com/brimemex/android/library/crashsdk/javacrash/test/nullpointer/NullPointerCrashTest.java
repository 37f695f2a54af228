package com.brimemex.android.library.crashsdk.javacrash.test.nullpointer;

import com.brimemex.android.library.crashsdk.javacrash.test.CrashScenario;

public class NullPointerCrashTest implements CrashScenario {
  private String value;

  @Override public void test() {
    // value is never set, so this throws NullPointerException
    value.length();
  }
}
