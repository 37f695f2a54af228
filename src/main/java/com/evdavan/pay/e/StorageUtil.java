/*
 * Chooses and creates directories under a laohulib folder. It prefers external storage when that
 * is mounted and falls back to the app's private storage otherwise. Public getters route through
 * getStorageDir, getAppDir, getFilesDir or getPackageDir, and each of these builds a path string
 * and calls createDir before returning it. testWritable probes external storage with a temp file
 * and records the result in the static writable flag. getAppDir and getFilesDir consult that flag,
 * while getStorageDir does not.
 */
package com.evdavan.pay.e;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.evdavan.sdk.util.DirectoryUtil;

import java.io.File;
import java.io.FileOutputStream;

public class StorageUtil {

    private static final String TAG = "a";

    /**
     * 外部存储是否可写
     */
    private static boolean writable = true;

    /**
     * 返回SDCard或内部空间中的根目录绝对路径
     */
    public static String getRootDir(Context context) {
        return getDir(context, null);
    }

    /**
     * 返回应用内部空间中的目录
     *
     * @param dirName 目录名
     */
    public static String getInternalDir(Context context, String dirName) {
        return getPackageDir(context, dirName);
    }

    /**
     * 测试SDCard是否可写，结果由isWritable()返回
     */
    public static void testWritable() {
        // 是否有SDCard
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // Returns without touching writable, so an unmounted card leaves the previous value,
            // which is true at start.
            return;
        }

        FileOutputStream tempfos = null;
        try {
            String dir = getExternalDir(null);
            createDir(dir);
            File tempFile = new File(dir, "laohulib.temp");
            // A leftover probe file is removed first, so success means a fresh file could be
            // created in the folder.
            if (DirectoryUtil.exists(tempFile)) {
                DirectoryUtil.delete(tempFile);
                // 删除后重新创建
                tempFile = new File(dir, "laohulib.temp");
            }

            tempfos = new FileOutputStream(tempFile);
            tempfos.close();
            writable = true;
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception while creating the folder, opening the file or closing it marks
            // external storage as not writable.
            writable = false;
        } finally {
            try {
                // Covers a stream still open when an exception follows the open. Closing a stream
                // that is already closed does nothing.
                if (tempfos != null)
                    tempfos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 创建文件夹
     */
    public static void createDir(String dirPath) {
        // Throws on null but not on an empty string. mkdirs builds the parent chain, then mkdir
        // adds the last folder. The return values are ignored, so a failed creation is silent and
        // the caller still gets the path.
        if (dirPath == null) {
            throw new IllegalArgumentException("createNewDir dirPath is Null");
        }
        File path = new File(dirPath);
        if (!path.exists()) {
            File parent = path.getParentFile();
            if (null != parent && !parent.exists()) {
                parent.mkdirs();
            }
            path.mkdir();
        }
    }

    /**
     * 保存文件目录
     */
    public static String getImagesDir(Context context) {
        return getAppDir(context, "images/");
    }

    /**
     * 返回存储目录，如果有SDCard优先返回在SDCard中，否则内部空间
     */
    public static String getDir(Context context, String dir) {
        return getStorageDir(context, dir);
    }

    /**
     * 获得SDCard中数据文件夹绝对路径
     *
     * @param dir 文件夹目录
     */
    private static String getExternalDir(String dir) {
        // An empty or null dir yields the laohulib root itself. For example, images/ gives
        // <external root>/laohulib/images/.
        String result = Environment.getExternalStorageDirectory().getAbsolutePath() + "/laohulib/"
                + (TextUtils.isEmpty(dir) ? "" : dir);
        createDir(result);
        return result;
    }

    public static boolean isWritable() {
        return writable;
    }

    /**
     * 临时消息图片目录
     */
    public static String getTempImagesDir(Context context) {
        return getAppDir(context, "images/tempMessageImage/");
    }

    /**
     * files下目录
     */
    public static String getFilesDir(Context context, String dirpath) {
        String result = "";
        boolean isExternalMounted = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        // All three conditions must hold: storage mounted, a non-null external files folder and
        // the writable flag. Otherwise the internal files folder is used.
        if (isExternalMounted && context.getExternalFilesDir("laohulib") != null && isWritable()) {
            result = context.getExternalFilesDir("laohulib").getAbsolutePath()
                    + (!TextUtils.isEmpty(dirpath) ? "/" + dirpath : "");
        } else {
            // This branch ends the base in /laohulib/ and then adds "/" plus dirpath. A dirpath of
            // logs therefore gives files/laohulib//logs, and File treats the doubled separator as
            // one.
            result = context.getFilesDir().getAbsolutePath() + "/laohulib/" + (!TextUtils.isEmpty(dirpath) ? "/" + dirpath : "");
        }

        createDir(result);
        return result;
    }

    public static String getBackupDir(Context context) {
        return getAppDir(context, "backup/");
    }

    /**
     * 有SDCard时返回SDCard中的目录，否则返回内部空间中的目录
     */
    private static String getStorageDir(Context context, String dir) {
        String result = "";
        // Checks only that storage is mounted. It does not consult the writable flag, unlike
        // getAppDir and getFilesDir.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            result = getExternalDir(dir);
        } else {
            result = getPackageDir(context, dir);
        }
        createDir(result);
        return result;
    }

    /**
     * 获得应用内部空间中数据文件夹绝对路径
     */
    private static String getPackageDir(Context context, String dirName) {
        // context.getDir with mode 0 returns a private folder named after the package, creating it
        // when absent, and laohulib is placed beneath it. An empty dirName yields the laohulib
        // root.
        String result = context.getDir(context.getPackageName(), 0).getAbsolutePath() + "/laohulib/"
                + (TextUtils.isEmpty(dirName) ? "" : dirName);
        createDir(result);
        return result;
    }

    /**
     * 根据外部存储是否可用返回文件夹的绝对路径
     */
    private static String getAppDir(Context context, String dir) {
        String result = "";
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && context.getExternalFilesDir("laohulib") != null && isWritable()) {
            // Unlike getExternalDir, this path sits inside the app's own external files folder,
            // with "/" placed before dir. For example, images/ becomes <external
            // files>/laohulib/images/.
            result = context.getExternalFilesDir("laohulib").getAbsolutePath()
                    + (TextUtils.isEmpty(dir) ? "" : "/" + dir);
        } else {
            result = getPackageDir(context, dir);
        }
        createDir(result);
        return result;
    }
}
