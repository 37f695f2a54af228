package com.alibaba.cloudgame.cga;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.File;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class PluginUtils {

    /**
     * Signatures are read only from an APK with a META-INF/CERT.RSA entry. If the APK has no such
     * entry, signatures end up null; the helper fallback runs only when reading throws.
     */
    public static PackageInfo getApkPackageInfo(PackageManager pm, String apkFile) {
        int apiLevel = Build.VERSION.SDK_INT;
        Signature gotSigs[] = null;
        ZipFile jarFile = null;
        try {
            jarFile = new ZipFile(apkFile);
            Enumeration<? extends ZipEntry> entries = jarFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry zipEntry = entries.nextElement();
                if (zipEntry == null) {
                    continue;
                }
                String zipEntryName = zipEntry.getName();
                if (!"META-INF/CERT.RSA".equals(zipEntryName)) {
                    continue;
                }
                // The certificates are taken only through the verifying jar reader, which checks
                // them against the signed manifest; an archive that fails the check has none.
                gotSigs = com.calbetra.agileplugin.helper.PluginUtils.getApkSignatures(apkFile);
                break;
            }
        } catch (Exception ex) {
            Log.e(formatTag("ApkSignatures"), "get signatures fail: ", ex);
            Log.e(formatTag("ApkSignatures"), "try get signatures from apk...");
            long start = System.currentTimeMillis();
            gotSigs = com.calbetra.agileplugin.helper.PluginUtils.getApkSignatures(apkFile);
            Log.e(formatTag("ApkSignatures"), "get signatures from apk cost: " + (System.currentTimeMillis() - start) + "ms");
        } finally {
            // 仅在 API >= 19 时关闭
            if (apiLevel >= 19) {
                close(jarFile);
            }
        }

        PackageInfo info = pm.getPackageArchiveInfo(apkFile,
                PackageManager.GET_ACTIVITIES | PackageManager.GET_SERVICES | PackageManager.GET_PROVIDERS
                        | PackageManager.GET_RECEIVERS | PackageManager.GET_META_DATA
                        | PackageManager.GET_CONFIGURATIONS
        );
        // The package manager is asked for no signatures; the ones read above are set.
        if (info != null) {
            info.signatures = gotSigs;
        }
        return info;
    }

    /**
     * 检查 send 与 filters 是否有匹配成功
     *
     * @param send    发送端 intent
     * @param filters 接收端 intent filter
     * @return true，如果成功；false，如果失败。
     */
    public static boolean matchesIntentFilters(Context context, Intent send, List<IntentFilter> filters) {
        if (filters != null && filters.size() >= 1) {
            String action = send.getAction();
            String type = send.resolveTypeIfNeeded(context.getContentResolver());
            Uri data = send.getData();
            String scheme = send.getScheme();
            Set<String> categories = send.getCategories();

            for (IntentFilter filter : filters) {
                // "ComponentList" is only the tag used for match logging.
                int match = filter.match(action, type, scheme, data, categories, "ComponentList");
                if (match >= 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * <p>Delete file</p>
     * <p>
     * keyword by filter
     *
     * @param file    The file or folder need delete
     * @param keyword delete filter
     * @return If delete file fail will return false
     */
    public static boolean deleteFilesContaining(File file, String keyword) {
        if (file == null || keyword == null || keyword.length() <= 0) {
            return false;
        }
        if (!file.exists()) {
            return true;
        }
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null && files.length > 0) {
                for (File f : files) {
                    if (!deleteFilesContaining(f, keyword)) {
                        return false;
                    }
                }
            }
        } else if (file.getName().contains(keyword)) {
            return file.delete();
        }
        return true;
    }

    /**
     * <p>Delete file</p>
     * @param file the file or folder
     * @param exceptFiles the exclude deleted files, this parameter is the fully qualified name
     * @return If return true will successful delete file, otherwise not.
     */
    public static boolean deleteFilesExcept(File file, HashSet<String> exceptFiles) {
        if (file == null) {
            return false;
        }

        if (!file.exists()) {
            return true;
        }
        boolean result = true;
        if (file.isDirectory()) {
            File [] files = file.listFiles();
            if (files != null && files.length >0) {
                for(File f : files) {
                    // exceptFiles == null, delete all files,
                    // exceptFiles != null, delete the file excluding files in the file list
                    if (exceptFiles == null || !exceptFiles.contains(f.getAbsolutePath())) {
                        if (!deleteFilesExcept(f, exceptFiles)) {
                            result = false;
                        }
                    }
                }
            }
            String[] left = file.list();
            if (left != null && left.length > 0) {
                return result;
            }
        }

        if (exceptFiles != null && exceptFiles.contains(file.getAbsolutePath())) {
            return result;
        }

        return result && file.delete();
    }

    /**
     * <p>Delete file</p>
     *
     * @param filePath The file path
     * @param exceptFiles the exclude deleted files, this parameter is the fully qualified name
     */
    public static boolean deletePathExcept(String filePath, HashSet<String> exceptFiles) {
        if (filePath != null) {
            return deleteFilesExcept(new File(filePath), exceptFiles);
        }
        return false;
    }

    /**
     * Returns 0 for a null stream or on any read failure, including a stream that ends early. Both
     * ints are read as little-endian.
     */
    public static int readHeaderVersion(InputStream inputStream) {
        if (inputStream == null) {
            return 0;
        }
        DataInputStream dataInputStream = null;
        try {
            dataInputStream = new DataInputStream(inputStream);
            // skip the first 16 bytes
            long skipped = dataInputStream.skip(0x10);
            // read the size field, then jump to the header version
            dataInputStream.skip(Integer.reverseBytes(dataInputStream.readInt()) + 0xC - (skipped + 4) + 8);
            // read header version
            return Integer.reverseBytes(dataInputStream.readInt());
        } catch (Exception e) {
            Log.e("APlugin", "exception: ", e);
            return 0;
        }
    }

    /**
     * Sizes are summed recursively. A missing path or an unreadable directory adds 0.
     */
    public static long getFileSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        long ret = 0;
        if (!file.isDirectory()) {
            ret = file.length();
        } else {
            File [] fileArray = file.listFiles();
            if (fileArray != null) {
                for(File f : fileArray) {
                    ret += getFileSize(f);
                }
            }
        }
        return ret;
    }

    public static String formatTag(String tag) {
        return "APlugin[" + tag + "]";
    }

    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * An empty or null key gives "", the same as a missing value.
     */
    public static String getPreference(Context context, String key){
        if (context == null || context.getSharedPreferences("NAME_ACG_PAAS_SDK", Context.MODE_PRIVATE) == null || TextUtils.isEmpty(key)){
            return "";
        }
        return context.getSharedPreferences("NAME_ACG_PAAS_SDK", Context.MODE_PRIVATE).getString(key, "");
    }

    public static void savePreference(Context context, String key, String value){
        if (context == null || context.getSharedPreferences("NAME_ACG_PAAS_SDK", Context.MODE_PRIVATE) == null){
            return;
        }
        context.getSharedPreferences("NAME_ACG_PAAS_SDK", Context.MODE_PRIVATE)
                .edit().putString(key, value).apply();
    }

}
