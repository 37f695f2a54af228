/*
 * Reaches hidden framework classes purely through reflection, then writes the object returned by
 * ActivityThread.getPackageInfo into the given Application. Any reflection failure, such as a
 * missing method or field, is logged and swallowed. call() returns true either way, so callers
 * cannot tell from the result whether the field was set.
 */
package com.calbetra.agileplugin.helper;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.Callable;

/**
 * Resolves the LoadedApk for the given ApplicationInfo through ActivityThread
 * and stores it in the application's mLoadedApk field.
 */
final class LoadedApkInjector implements Callable {
    final Application application;
    final ApplicationInfo applicationInfo;

    LoadedApkInjector(Application context, ApplicationInfo applicationInfo) {
        this.application = context;
        this.applicationInfo = applicationInfo;
    }

    @Override
    public Object call() throws Exception {
        Application application = this.application;
        ApplicationInfo applicationInfo = this.applicationInfo;
        try {
            Class<?> clazz = Class.forName("android.app.ActivityThread");
            Method currentActivityThread = clazz.getDeclaredMethod("currentActivityThread");
            currentActivityThread.setAccessible(true);
            // currentActivityThread is static, so it is invoked with a null receiver and returns
            // the process's ActivityThread instance.
            Object activityThreadObj = currentActivityThread.invoke(null);
            Class compatibilityInfoClass = Class.forName("android.content.res.CompatibilityInfo");
            Method getPackageInfo = clazz.getDeclaredMethod("getPackageInfo", ApplicationInfo.class, compatibilityInfoClass, int.class);
            getPackageInfo.setAccessible(true);
            // A null CompatibilityInfo is passed, and CONTEXT_INCLUDE_CODE asks for the package
            // with its code loadable, not only its resources.
            Object loadedApk = getPackageInfo.invoke(activityThreadObj, applicationInfo, null, Context.CONTEXT_INCLUDE_CODE);
            Field mLoadedApk = Application.class.getField("mLoadedApk");
            mLoadedApk.setAccessible(true);
            mLoadedApk.set(application, loadedApk);
        } catch (Exception e) {
            Log.e("APlugin", "set LoadedApk error: ", e);
        }
        return true;
    }
}
