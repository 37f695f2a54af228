/*
 * Instantiates a handler class reflectively and returns it behind a dynamic proxy that forwards
 * calls through CrashHandlerProxy. The class needs a no-argument constructor and must extend
 * AbstractCrashHandler, because the instance is cast to it. Reflection exceptions are only
 * printed, not thrown.
 */
package com.brimemex.android.library.crashsdk.sys;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.security.AccessController;
import java.security.PrivilegedAction;

public final class CrashHandlerFactory implements HandlerFactory {
    @Override
    public CrashHandler create(Class clazz) {
        AbstractCrashHandler target = null;
        try {
            final Constructor<?> declaredRawTypeConstructor = clazz.getDeclaredConstructor();
            final boolean accessible = Modifier.isPublic(declaredRawTypeConstructor.getModifiers());
            if (!accessible) {
                // A non-public constructor is made accessible inside a privileged action before
                // newInstance is called.
                AccessController.doPrivileged(new PrivilegedAction<Object>() {
                    @Override
                    public Object run() {
                        declaredRawTypeConstructor.setAccessible(true);
                        return null;
                    }
                });
            }
            target = (AbstractCrashHandler) declaredRawTypeConstructor.newInstance();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        // The proxy implements only the interfaces declared directly by the target's superclass,
        // which is CrashHandler when the class extends AbstractCrashHandler directly.
        return (CrashHandler) Proxy.newProxyInstance(target.getClass().getSuperclass().getClassLoader(), target.getClass().getSuperclass().getInterfaces(), new CrashHandlerProxy(target));
    }
}
