/*
 * Deletes the crash-report directories left by older installs, and does so once, gated by a
 * version number kept in CrashPreferences. upgradeIfNeeded reads the stored version, which is 0
 * when it was never saved. If that is below 6, it clears javaCrash, nativeCrash, anrCrash,
 * sigQuitCrash and guid under the given path, then stores 6 so later calls skip the cleanup.
 */
package app.upgrade;

import android.content.Context;

import app.util.CrashFileUtils;
import app.util.CrashPreferences;
import crash.log.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VersionUpgradeManager {

    protected static final Logger logger = Logger.create("VersionUpgradeManager");

    public static void upgradeIfNeeded(Context context, String crashFilePath) {
        int version = CrashPreferences.getVersion(context);
        if (version < 6) {
            logger.debug("version " + version + " upgrade to version 6");
            deleteCrashDirs(crashFilePath);
            CrashPreferences.setVersion(context, 6);
        }
    }

    private static void deleteCrashDirs(String path) {
        List<File> crashDirList = new ArrayList<>();
        crashDirList.add(new File(path + File.separator + "javaCrash"));
        crashDirList.add(new File(path + File.separator + "nativeCrash"));
        crashDirList.add(new File(path + File.separator + "anrCrash"));
        crashDirList.add(new File(path + File.separator + "sigQuitCrash"));
        crashDirList.add(new File(path + File.separator + "guid"));
        for (File dir : crashDirList) {
            // deleteDir returns true for a folder that does not exist, so absent folders are
            // passed over without error.
            CrashFileUtils.deleteDir(dir);
            logger.debug("delete dir: " + dir);
        }
    }
}
