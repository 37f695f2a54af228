/*
 * Forwards every proxied call unchanged to the wrapped handler by reflection, so an exception
 * thrown by the handler reaches the caller wrapped.
 */
package com.brimemex.android.library.crashsdk.sys;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

class CrashHandlerProxy implements InvocationHandler {

    private CrashHandler target;

    CrashHandlerProxy(CrashHandler crashHandler) {
        this.target = crashHandler;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        return method.invoke(target, args);
    }
}
