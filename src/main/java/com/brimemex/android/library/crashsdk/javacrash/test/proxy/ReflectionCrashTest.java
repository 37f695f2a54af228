/*
 * Calls execute through a dynamic proxy over a ProxyTargetImpl, so a failure in the target
 * surfaces through two reflective layers.
 */
package com.brimemex.android.library.crashsdk.javacrash.test.proxy;

import com.brimemex.android.library.crashsdk.javacrash.test.CrashScenario;

import java.lang.reflect.Proxy;

public class ReflectionCrashTest implements CrashScenario {
  @Override public void test() {
    ProxyTarget delegate = ProxyTargetFactory.create(ProxyTargetImpl.class);

    ProxyTarget proxy = (ProxyTarget) Proxy.newProxyInstance(
        delegate.getClass().getClassLoader(),
        delegate.getClass().getInterfaces(),
        new DelegatingHandler(delegate));

    proxy.execute();
  }
}
