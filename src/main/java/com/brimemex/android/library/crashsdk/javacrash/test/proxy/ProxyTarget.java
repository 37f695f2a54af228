/*
 * Defines a single no-argument execute action for crash test targets to implement.
 */
package com.brimemex.android.library.crashsdk.javacrash.test.proxy;

public interface ProxyTarget {
  void execute();
}
