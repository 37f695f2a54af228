/*
 * Stores a plugin's version as the name of a lone marker file in the internal PathManager's
 * version_manager/<pluginKey> folder. Each method finds that file through getVersionFile, then
 * reads or renames it within the same folder. Names may hold dash-separated parts, and the last
 * part is read as the version. Each method returns null or false when no single file is found.
 */
package com.calbetra.agileplugin.path;

import android.content.Context;

import java.io.File;
import java.io.IOException;

public class PluginVersions {
    public static String getVersionName(Context context, String pluginKey) {
        File file = getVersionFile(context, pluginKey);
        if (file == null) {
            return null;
        }
        // The last dash part is the version: 5-1.2 gives 1.2, and a name with no dash is returned
        // whole.
        String[] names = file.getName().split("-");
        return names[names.length - 1];
    }

    public static boolean setVersionName(Context context, String pluginKey, String newVersionName) {
        File file = getVersionFile(context, pluginKey);
        if (file == null) {
            return false;
        }
        // On failure renameTo returns false and the marker keeps its old name.
        return file.renameTo(new File(file.getParent(), newVersionName));
    }

    public static boolean stripVersionSuffix(Context context, String pluginKey) {
        File file = getVersionFile(context, pluginKey);
        if (file == null) {
            return false;
        }
        String[] names = file.getName().split("-");
        // A name with no dash, such as 5, becomes 0, while 5-1.2 becomes 5.
        if (names.length == 1) {
            names[0] = "0";
        }
        return file.renameTo(new File(file.getParent(), names[0]));
    }

    public static boolean renameVersion(Context context, String pluginKey, String newFileName) {
        File file = getVersionFile(context, pluginKey);
        if (file == null) {
            return false;
        }
        return file.renameTo(new File(file.getParent(), newFileName));
    }

    public static boolean appendVersionSuffix(Context context, String pluginKey, String suffix) {
        File file = getVersionFile(context, pluginKey);
        if (file == null) {
            return false;
        }
        String[] names = file.getName().split("-");
        String suffixName = names[names.length - 1];
        // A marker at 0 is replaced by the suffix alone; otherwise 5-1.2 with suffix 1.3 becomes
        // 1.2-1.3, dropping the leading 5.
        if (!"0".equals(suffixName)) {
            suffix = suffixName + "-" + suffix;
        }
        return file.renameTo(new File(file.getParent(), suffix));
    }

    // Returns the single version marker file of the plugin, creating "0" when there is none.
    private static File getVersionFile(Context context, String pluginKey) {
        File dir = PathManager.getInternal(context).getVersionSubDir(pluginKey);
        if (!dir.isDirectory()) {
            return null;
        }
        File[] files = dir.listFiles();
        // An empty folder gets a fresh marker named 0; if createNewFile fails or throws, null is
        // returned.
        if (files.length <= 0) {
            File file = new File(dir, "0");
            boolean result = false;
            try {
                result = file.createNewFile();
            } catch (IOException ignore) {
            }
            if (result) {
                return file;
            }
        } else if (files.length <= 1) {
            return files[0];
        }
        return null;
    }
}
