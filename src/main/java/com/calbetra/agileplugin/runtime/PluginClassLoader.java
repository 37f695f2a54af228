package com.calbetra.agileplugin.runtime;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipFile;

/**
 * Class loader of one plugin: the host's classes first, then the plugin's own. On ART the plugin
 * APK is read by a DexClassLoader; on a plain JVM (tests) by a URLClassLoader, which finds the
 * .class entries an archive may hold.
 */
public class PluginClassLoader extends ClassLoader {
    private final String mOptDir;
    private final String mLibPath;
    private final List<ClassLoader> mOwnLoaders = new ArrayList<>();
    private final List<String> mApkPaths = new ArrayList<>();

    public PluginClassLoader(String apkPath, String optDir, String libPath, ClassLoader parent) {
        super(parent);
        this.mOptDir = optDir;
        this.mLibPath = libPath;
        addApk(apkPath);
    }

    static boolean isArt() {
        String vm = System.getProperty("java.vm.name");
        return vm != null && vm.contains("Dalvik");
    }

    /**
     * Adds another archive to the plugin's own classes; an archive already added is skipped.
     */
    public synchronized void addApk(String apkPath) {
        if (apkPath == null || mApkPaths.contains(apkPath) || !new File(apkPath).isFile()) {
            return;
        }
        mApkPaths.add(apkPath);
        if (isArt()) {
            mOwnLoaders.add(new dalvik.system.DexClassLoader(apkPath, mOptDir, mLibPath, null));
        } else {
            try (ZipFile ignored = new ZipFile(apkPath)) {
                mOwnLoaders.add(new URLClassLoader(new URL[]{new File(apkPath).toURI().toURL()}, null));
            } catch (Exception e) {
                // not an archive: nothing to load from it
            }
        }
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        try {
            return getParent().loadClass(name);
        } catch (ClassNotFoundException e) {
            return loadOwnClass(name);
        }
    }

    /**
     * Loads the class from the plugin's own archives only.
     */
    public Class<?> loadOwnClass(String name) throws ClassNotFoundException {
        synchronized (this) {
            for (ClassLoader loader : mOwnLoaders) {
                try {
                    return loader.loadClass(name);
                } catch (ClassNotFoundException ignore) {
                }
            }
        }
        throw new ClassNotFoundException(name + " not found in plugin " + mApkPaths);
    }

    @Override
    public String toString() {
        return "PluginClassLoader" + mApkPaths;
    }
}
