package com.brimemex.android.library.crashsdk.javacrash.test.proxy;

public class ProxyTargetFactory {
  /**
   * Creates the target through its public no-argument constructor.
   */
  public static <T> T create(Class<T> clazz) {
    try {
      return clazz.getConstructor().newInstance();
    } catch (ReflectiveOperationException e) {
      throw new IllegalArgumentException(clazz.getName(), e);
    }
  }
}
