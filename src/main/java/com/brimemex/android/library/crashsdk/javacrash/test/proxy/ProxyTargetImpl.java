/*
 * Test target whose execute always throws IllegalStateException, giving a predictable crash.
 */
package com.brimemex.android.library.crashsdk.javacrash.test.proxy;

public class ProxyTargetImpl implements ProxyTarget {
  @Override public void execute() {
    throw new IllegalStateException("ProxyTargetImpl.execute");
  }
}
