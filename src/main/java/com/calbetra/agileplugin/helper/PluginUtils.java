/*
 * Static helpers for the plugin lifecycle: they read the bundled plugin list from the
 * agileplugin.json asset, check for and install updates, copy APKs, extract the native libraries
 * that match the device CPU, and point intents and bundles at plugin class loaders. The update
 * check and the install wrap a task in a FutureTask and run it on the calling thread, so both
 * calls block until the work is done. attachApplication runs its injector directly when already on
 * the main thread, hands it to TaskExecutor otherwise, and then waits for it. Native library
 * extraction calls getCpuAbi for each entry and checks each written file against the zip entry's
 * CRC-32.
 */
package com.calbetra.agileplugin.helper;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.calbetra.agileplugin.AgilePlugin;
import com.calbetra.agileplugin.entity.PluginInfo;
import com.calbetra.agileplugin.entity.UpdateResult;
import com.calbetra.agileplugin.storage.StorageUtils;
import com.calbetra.agileplugin.task.TaskExecutor;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import logging.text.LogTextHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PluginUtils {
    /**
     * FutureTask.run executes PluginInfoTask on this thread, so get returns at once. An exception
     * from the task surfaces as ExecutionException, and a null result becomes a
     * NullPointerException with the given message.
     */
    public static UpdateResult checkUpdate(AgilePlugin agilePlugin, Context context) throws ExecutionException, InterruptedException {
        PluginInfoTask updateTask = new PluginInfoTask(agilePlugin, context, null);
        FutureTask<UpdateResult> futureTask = new FutureTask<>(updateTask);
        futureTask.run();
        UpdateResult updateResult = futureTask.get();
        Objects.requireNonNull(updateResult, "update result is null.");
        return updateResult;
    }

    /**
     * Reads the whole agileplugin.json asset as one string and parses it as a JSON array. Entries
     * that fail the validity check are logged and skipped, so they do not fail the load. A
     * malformed document throws JSONException.
     */
    public static List<PluginInfo> readPluginInfos(Application application) throws IOException, JSONException {
        List<PluginInfo> pluginInfos = new ArrayList<>();

        InputStream is = application.getAssets().open("agileplugin.json");
        InputStreamReader isr = new InputStreamReader(is, "UTF-8");
        BufferedReader reader = new BufferedReader(isr);
        try {

        String line;
        StringBuilder builder = new StringBuilder();
        // readLine drops line breaks, which JSON does not need between tokens.
        while ((line = reader.readLine()) != null) {
            builder.append(line);
        }
        String jsonString = builder.toString();

        JSONArray jsonArray = new JSONArray(jsonString);
        for (int i = 0; i < jsonArray.length(); i++) {
            // The cast throws ClassCastException when an array element is not an object.
            JSONObject jsonObject = (JSONObject) jsonArray.get(i);
            PluginInfo pluginInfo = PluginInfo.create(jsonObject.toString());

            // An entry is dropped only when it has no url and also lacks a name, md5 or path, or
            // has a size of zero or less. For example, {name:"a", md5:"", size:0, path:"p",
            // url:"u"} is kept because url is set, while the same entry without url is skipped.
            if ((TextUtils.isEmpty(pluginInfo.name)
                    || TextUtils.isEmpty(pluginInfo.md5)
                    || pluginInfo.size <= 0
                    || TextUtils.isEmpty(pluginInfo.path))
             && TextUtils.isEmpty(pluginInfo.url)) {
                Log.e("APlugin",
                        LogTextHelper.newBuilder("init plugin info error name: ")
                                .append(pluginInfo.name)
                                .append(" md5: ")
                                .append(pluginInfo.md5)
                                .append(" size: ")
                                .append(pluginInfo.size)
                                .append(" path: ")
                                .append(pluginInfo.path)
                                .append(" url: ")
                                .append(pluginInfo.url)
                                .toString());
                continue;
            }
            pluginInfos.add(pluginInfo);
        }

        } finally {
        // The readers are closed in the reverse order of opening, and this runs even when parsing
        // throws.
        com.alibaba.cloudgame.cga.PluginUtils.close(reader);
        com.alibaba.cloudgame.cga.PluginUtils.close(isr);
        com.alibaba.cloudgame.cga.PluginUtils.close(is);
        }

        return pluginInfos;
    }

    /**
     * Runs LoadedApkInjector directly when the caller is the main thread and through TaskExecutor
     * otherwise, then blocks on get until it ends. Any failure is printed and swallowed, so
     * callers get no signal that injection failed.
     */
    public static void attachApplication(Application application, ApplicationInfo applicationInfo) {
        LoadedApkInjector task = new LoadedApkInjector(application, applicationInfo);
        FutureTask<Boolean> future = new FutureTask<>(task);
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            future.run();
        } else {
            TaskExecutor.run(future);
        }
        try {
            future.get();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes trailing underscores from the class name of an intent's target. This happens only
     * when agilePlugin.isOptStartUp() is true and the component belongs to the host package. Null
     * intents and intents without a component are left as they are.
     */
    public static void fixComponentName(Intent intent, AgilePlugin agilePlugin) {
        if (intent == null) {
            return;
        }
        if (!agilePlugin.isOptStartUp()) {
            return;
        }
        ComponentName componentName = intent.getComponent();
        if (componentName == null) {
            return;
        }
        if (!agilePlugin.getApplication().getPackageName().equals(componentName.getPackageName())) {
            return;
        }

        // Strip the trailing "_" from the class name and from any enclosing class names
        String className = componentName.getClassName();
        String realClassName = className;
        // Walks outward through the enclosing class names. Example: a.B_$C_ gives the prefix a.B_,
        // which ends in '_', so realClassName becomes a.B$C_. The final check then trims it to
        // a.B$C.
        while (className.contains("$")) {
            className = className.substring(0, className.lastIndexOf("$"));
            if (className.endsWith("_")) {
                realClassName = realClassName.replace(className, className.substring(0, className.length() - 1));
            }
        }
        // The component is replaced only when the innermost name ends in '_'.
        if (realClassName.endsWith("_")) {
            realClassName = realClassName.substring(0, realClassName.length() - 1);
            intent.setComponent(new ComponentName(componentName.getPackageName(), realClassName));
        }
    }

    /**
     * Lets the intent's extras unmarshal classes through the given loader. A null intent is
     * ignored.
     */
    public static void setIntentClassLoader(Intent intent, ClassLoader classLoader) {
        if (intent == null) {
            return;
        }
        intent.setExtrasClassLoader(classLoader);
    }

    /**
     * Uses reflection on the hidden ActivityThread to call getPackageInfo with
     * CONTEXT_INCLUDE_CODE and a null CompatibilityInfo. This makes the framework create a
     * LoadedApk for the given ApplicationInfo. Any Throwable, including a missing hidden method on
     * a given Android version, is logged and never propagates.
     */
    public static void addLoadedApk(ApplicationInfo targetApplicationInfo) {
        try {
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            Method currentActivityThreadMethod = activityThreadClass.getDeclaredMethod("currentActivityThread");
            currentActivityThreadMethod.setAccessible(true);
            Object activityThreadObject = currentActivityThreadMethod.invoke(null);
            Class<?> compatibilityInfoClass = Class.forName("android.content.res.CompatibilityInfo");
            Method getPackageInfoMethod = activityThreadClass.getDeclaredMethod("getPackageInfo",
                    ApplicationInfo.class,
                    compatibilityInfoClass,
                    int.class);
            getPackageInfoMethod.setAccessible(true);
            getPackageInfoMethod.invoke(activityThreadObject, targetApplicationInfo, null, Context.CONTEXT_INCLUDE_CODE);
        } catch (Throwable e) {
            Log.e("APlugin", "add LoadedApk error: ", e);
        }
    }

    public static void setBundleClassLoader(Bundle bundle, ClassLoader classLoader) {
        if (bundle == null) {
            return;
        }
        bundle.setClassLoader(classLoader);
    }

    public static void copyApk(AgilePlugin agilePlugin, Context context, String from, String to) throws IOException {
        InputStream inputStream;
        if (from.startsWith("asset://")) {
            String assetPath = from.replace("asset://", "");
            inputStream = context.getAssets().open(assetPath);
        } else {
            inputStream = new FileInputStream(new File(from));
        }
        FileOutputStream fileOutputStream = null;
        try {
        // Requires free space of three times the source size as estimated by available(). Example:
        // a 10 MB source needs 30 MB at the destination.
        StorageUtils.ensureSpace(inputStream.available() * 3, to);

        File toFile = new File(to);
        // A failed delete or a failed create aborts with IOException before any bytes are written.
        if (toFile.exists()) {
            if (!toFile.delete()) {
                throw new IOException("delete file: " + toFile + " fail.");
            }
        }

        if (!toFile.createNewFile()) {
            throw new IOException("create file: " + toFile + " fail.");
        }

        fileOutputStream = new FileOutputStream(new File(to));

        byte[] buffer = new byte[1024];
        int length;
        // Copies in 1 KB chunks until read reports the end of the stream.
        while ((length = inputStream.read(buffer)) > 0) {
            fileOutputStream.write(buffer, 0, length);
        }

        } finally {
        // Both streams are closed even when the space check or file creation throws.
        com.alibaba.cloudgame.cga.PluginUtils.close(inputStream);
        com.alibaba.cloudgame.cga.PluginUtils.close(fileOutputStream);
        }
    }

    /**
     * Reserves three times the plugin size near the base APK path; 3L makes the product a long. It
     * then runs FileDownloadTask on this thread. The task reports failure by returning an
     * Exception rather than throwing, and that exception is rethrown here.
     */
    public static void installPlugin(AgilePlugin agilePlugin, String path, String outputDir) throws Exception {
        PluginInfo pluginInfo = agilePlugin.getPluginInfo();
        StorageUtils.ensureSpace(pluginInfo.size * 3L, agilePlugin.getBaseApkFilePath());

        FileDownloadTask installPluginTask = new FileDownloadTask(pluginInfo, path, outputDir, null);
        FutureTask<Exception> task = new FutureTask<>(installPluginTask);
        task.run();
        Exception ex = task.get();
        if (ex != null) {
            throw ex;
        }
    }

    /**
     * Finds the first non-directory jar entry whose name contains AndroidManifest.xml and reads it
     * fully so the jar verifier attaches its certificates. It then wraps each certificate's
     * encoded bytes in a Signature. It returns null when no such entry exists, when the entry has
     * no certificates, or on any exception.
     */
    public static Signature[] getApkSignatures(String apkPath) {
        int sdkVersion = Build.VERSION.SDK_INT;
        Signature[] signature = null;

        JarFile jarFile = null;
        try {
            jarFile = new JarFile(apkPath);
            Certificate[] certificates = null;
            for (Enumeration<JarEntry> entries = jarFile.entries(); entries.hasMoreElements(); ) {
                JarEntry entry = entries.nextElement();
                if (entry.isDirectory()) continue;
                String name = entry.getName();
                if (name.contains("AndroidManifest.xml")) {
                    byte[] buffer = new byte[2048];
                    certificates = readCertificates(jarFile, entry, buffer);
                    if (certificates == null) return signature;
                    break;
                }
            }

            if (certificates != null && certificates.length > 0) {
                signature = new Signature[certificates.length];
                for (int i = 0; i < certificates.length; i++) {
                    signature[i] = new Signature(certificates[i].getEncoded());
                }
            }
            return signature;
        } catch (Exception e) {
            Log.e(com.alibaba.cloudgame.cga.PluginUtils.formatTag("ApkSignatures"), "get signatures fail: ", e);
        } finally {
            // ZipFile, and so JarFile, implements Closeable only from API 19 (KITKAT), which is
            // why the close depends on the version.
            if (sdkVersion >= Build.VERSION_CODES.KITKAT) {
                com.alibaba.cloudgame.cga.PluginUtils.close(jarFile);
            }
        }
        return null;
    }

    /**
     * A jar entry's certificates are available only after its data has been read to the end,
     * because verification happens while the data streams. The buffer contents are thrown away.
     * Returns null for unsigned entries and on I/O or runtime errors.
     */
    private static Certificate[] readCertificates(JarFile jarFile, JarEntry entry, byte[] buffer) {
        try {
            BufferedInputStream inputStream = new BufferedInputStream(jarFile.getInputStream(entry));
            while (true) {
                if (inputStream.read(buffer, 0, buffer.length) == -1) {
                    break;
                }
            }
            inputStream.close();
            return entry != null ? entry.getCertificates() : null;
        } catch (IOException e){
            e.printStackTrace();
            return null;
        } catch (RuntimeException e){
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Maps the device to 'arm', 'arm_v7a' or 'arm64', the names unzipNativeLibs matches on. The
     * JVM library path decides first: if /system/lib is absent, /system/lib64 gives 'arm64' and
     * anything else gives 'arm'. If /system/lib is present, the result is 'arm_v7a' when
     * armeabi-v7a is among the supported ABIs and 'arm' otherwise.
     */
    public static String getCpuAbi() {
        String libraryPath = System.getProperty("java.library.path", "/system/lib");
        if (libraryPath == null) {
            return "arm";
        }

        // Example: "/system/lib64:/vendor/lib64" splits into a set without /system/lib, so the
        // result is "arm64".
        Set<String> librarySet = new HashSet<>(Arrays.asList(libraryPath.split(":")));
        if (!librarySet.contains("/system/lib")) {
            if (librarySet.contains("/system/lib64")) {
                return "arm64";
            }
            return "arm";
        }

        Set<String> cpuAbiSet = new HashSet<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cpuAbiSet.addAll(Arrays.asList(Build.SUPPORTED_ABIS));
        } else {
            String cpuAbi = Build.CPU_ABI;
            if ("arm64-v8a".equals(cpuAbi)) {
                cpuAbiSet.add("arm64-v8a");
                cpuAbiSet.add("armeabi-v7a");
                cpuAbiSet.add("armeabi");
            } else if ("armeabi-v7a".equals(cpuAbi)) {
                cpuAbiSet.add("armeabi-v7a");
                cpuAbiSet.add("armeabi");
            } else if ("armeabi".equals(cpuAbi)) {
                cpuAbiSet.add("armeabi");
            } else if ("x86_64".equals(cpuAbi)) {
                cpuAbiSet.add("x86_64");
                cpuAbiSet.add("x86");
                cpuAbiSet.add("armeabi");
                cpuAbiSet.add("armeabi-v7a");
            } else if ("x86".equals(cpuAbi)) {
                cpuAbiSet.add("x86");
                cpuAbiSet.add("armeabi");
                cpuAbiSet.add("armeabi-v7a");
            } else if ("mips_64".equals(cpuAbi)) {
                cpuAbiSet.add("mips_64");
                cpuAbiSet.add("mips");
            } else if ("mips".equals(cpuAbi)) {
                cpuAbiSet.add("mips");
            }
        }
        if (cpuAbiSet.contains("armeabi-v7a")) {
            return "arm_v7a";
        }
        return "arm";
    }

    /**
     * Extracts the .so entries for the current CPU ABI from the APK into destDir, keeping only
     * each entry's file name. Each written file is then read back and its CRC-32 compared with the
     * zip entry's. A mismatch throws IOException, and the zip is closed on every exit path.
     */
    public static void unzipNativeLibs(File sourceFile, String destDir) throws IOException {
        File destFile = new File(destDir);
        if (!destFile.exists() && !destFile.mkdirs()) {
            throw new IOException("cannot create dest folder: " + destFile);
        }

        ZipFile zipFile = new ZipFile(sourceFile);
        try {

        Enumeration<?> enums = zipFile.entries();
        while (enums.hasMoreElements()) {
            ZipEntry entry = (ZipEntry) enums.nextElement();

            if (null == entry) {
                continue;
            }

            String entryName = entry.getName();

            if (entryName.contains("../")) {
                continue;
            }

            String cpuAbi = PluginUtils.getCpuAbi();
            boolean isMyCpuAbi = false;
            if ("arm".equals(cpuAbi)) {
                if (entryName.contains("armeabi") && !entryName.contains("armeabi-v7a") && entryName.endsWith(".so")) {
                    isMyCpuAbi = true;
                }
            } else if ("arm_v7a".equals(cpuAbi)) {
                if (entryName.contains("armeabi") && entryName.endsWith(".so")) {
                    isMyCpuAbi = true;
                }
            } else if ("arm64".equals(cpuAbi)) {
                if (entryName.contains("arm64-v8a") && entryName.endsWith(".so")) {
                    isMyCpuAbi = true;
                }
            } else if ("x86".equals(cpuAbi)) {
                if (entryName.contains("x86") && entryName.endsWith(".so")) {
                    isMyCpuAbi = true;
                }
            } else if ("x86_64".equals(cpuAbi)) {
                isMyCpuAbi = true;
            } else if ("mips".equals(cpuAbi)) {
                isMyCpuAbi = true;
            } else if ("mips64".equals(cpuAbi)) {
                isMyCpuAbi = true;
            }
            if (!isMyCpuAbi) {
                continue;
            }

            String separator = File.separator;
            String outPath;
            // Only the part after the last separator is kept, so lib/armeabi-v7a/libfoo.so becomes
            // destDir/libfoo.so. File.separator is '/' on Android, which matches zip entry names.
            int index = entryName.lastIndexOf(separator);
            outPath = LogTextHelper.newBuilder(destDir)
                    .append(separator)
                    .append(entryName.substring(index + 1))
                    .toString();

            InputStream inputStream = zipFile.getInputStream(entry);
            FileOutputStream fileOutputStream = null;
            File out = new File(outPath);
            try {
            // An existing output file is reused, and FileOutputStream truncates it before the
            // write.
            if (!out.exists()) {
                File parent = out.getParentFile();
                if (!parent.exists() && !parent.mkdirs()) {
                    throw new IOException("cannot create parent dir: " + parent);
                }
                if (!out.createNewFile()) {
                    throw new IOException("cannot create dest file: " + out);
                }
            }

            fileOutputStream = new FileOutputStream(out);

            byte[] buffer = new byte[1048576];
            int readLength;
            while ((readLength = inputStream.read(buffer)) > 0) {
                fileOutputStream.write(buffer, 0, readLength);
            }

            inputStream.close();
            fileOutputStream.close();
            } finally {
            com.alibaba.cloudgame.cga.PluginUtils.close(inputStream);
            com.alibaba.cloudgame.cga.PluginUtils.close(fileOutputStream);
            }

            // for download update safe check
            CRC32 crc32 = new CRC32();
            // Reads the file back through a CheckedInputStream so crc32 covers exactly the bytes
            // on disk. The data itself is discarded.
            FileInputStream fileInputStream = new FileInputStream(out);
            CheckedInputStream cis = new CheckedInputStream(fileInputStream, crc32);
            try {
            byte[] tempBuffer = new byte[4096];
            while (cis.read(tempBuffer, 0, tempBuffer.length) != -1) {
                /*do nothing*/
            }
            } finally {
            cis.close();
            }
            long downloadTimeCheckSum = entry.getCrc();
            long calcTimeCheckSum = crc32.getValue();
            // A mismatch aborts the whole extraction and leaves any files already written in
            // place.
            if (calcTimeCheckSum != downloadTimeCheckSum) {
                zipFile.close();
                throw new IOException("unzip so exception, check crc fail.");
            }
        }

        } finally {
        zipFile.close();
        }
    }

    public static String readCheckCode(Context context, String path) {
        InputStream inputStream = null;
        try {
            if (path.startsWith("asset://")) {
                String assetPath = path.replace("asset://", "");
                inputStream = context.getAssets().open(assetPath);
            } else {
                inputStream = new FileInputStream(new File(path));
            }
            byte[] buffer = new byte[32];
            // A single read may return fewer than 32 bytes. Unfilled positions stay zero and
            // become NUL characters in the string.
            inputStream.read(buffer, 0, 32);
            return new String(buffer, "utf-8");
        } catch (FileNotFoundException e) {
            Log.e("APlugin", "get check code error: ", e);
        } catch (IOException e) {
            Log.e("APlugin", "get check code error: ", e);
        } finally {
            com.alibaba.cloudgame.cga.PluginUtils.close(inputStream);
        }
        return null;
    }
}
