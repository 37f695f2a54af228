/*
 * Forwards every call on a dynamic proxy to one fixed target by reflection.
 */
package com.brimemex.android.library.crashsdk.javacrash.test.proxy;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public class DelegatingHandler implements InvocationHandler {

  private final Object target;

  DelegatingHandler(Object target) {
    this.target = target;
  }

  @Override public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
    // Target exceptions arrive wrapped in InvocationTargetException.
    return method.invoke(target, args);
  }
}
