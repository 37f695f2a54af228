/*
 * File helpers for the crash store, where a crash report is a regular file whose base name is
 * exactly 14 digits and whose extension is one of four CrashType suffixes. isCrashFile applies
 * that test; listCrashFiles and countCrashFiles use it while walking a tree, and
 * getEnvironmentFilePath requires it. Companion files share a report's base name: .env goes in a
 * sibling environment folder, .ext in a sibling extraFile folder, and .guid in a guid folder one
 * level higher. The other methods delete, copy, write, read and size files, reporting failure
 * through a boolean or an empty result instead of throwing.
 */
package app.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brimemex.android.library.crashsdk.sys.CrashType;

import crash.log.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Pattern;

public class CrashFileUtils {

    private static final Logger logger = Logger.create("FileUtils");

    /**
     * recursively delete folders and files
     */
    public static boolean deleteDir(File path) {
        // Null, missing and non-directory paths count as success with nothing removed, so a plain
        // file passed here stays in place.
        if (path == null || !path.exists() || !path.isDirectory()) {
            return true;
        }
        try {
            // Children are removed first because File.delete fails on a non-empty directory.
            // Delete results are ignored, so true means the walk finished, not that everything was
            // removed. A null listing ends up in the catch and yields false.
            File[] files = path.listFiles();
            for (File file : files) {
                if (file.isFile()) {
                    //noinspection ResultOfMethodCallIgnored
                    file.delete();
                } else if (file.isDirectory()) {
                    deleteDir(file);
                }
            }
            //noinspection ResultOfMethodCallIgnored
            path.delete();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean copyFile(File src, File target, boolean overwrite) {
        // Returns false without touching the target when the source is not a readable regular
        // file.
        if (!src.exists() || !src.isFile() || !src.canRead()) {
            return false;
        }
        // Parent folders are created even when the copy then stops because the target exists and
        // overwrite is false.
        if (!target.getParentFile().exists()) {
            //noinspection ResultOfMethodCallIgnored
            target.getParentFile().mkdirs();
        }
        if (target.exists() && !overwrite) {
            return false;
        }
        if (target.exists() && overwrite) {
            //noinspection ResultOfMethodCallIgnored
            target.delete();
        }
        try {
            FileInputStream inputStream = new FileInputStream(src);
            FileOutputStream outputStream = new FileOutputStream(target);
            int byteRead;
            byte[] buffer = new byte[1024];
            // read returns -1 at end of stream, which ends the loop; data moves in chunks of up to
            // 1 KB.
            while ((byteRead = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, byteRead);
            }
            inputStream.close();
            outputStream.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean writeFile(@NonNull File file, @NonNull String data) {
        FileWriter writer;
        // Only creates new files: an existing file is left untouched and the method returns false.
        if (!file.exists()) {
            try {
                // createNewFile returns false if the file appeared after the exists check.
                if (file.createNewFile()) {
                    writer = new FileWriter(file);
                    writer.write(data);
                    writer.flush();
                    writer.close();
                    logger.debug("/createAndWriteToFile.result\uff1atrue, the file path\uff1a" + file.getAbsolutePath() + ".");
                    return true;
                } else {
                    logger.debug("/createAndWriteToFile.result\uff1afalse, create new file failure.");
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        logger.debug("/createAndWriteToFile.result\uff1afailure, because of the target file don't exists or isn't file.");
        return false;
    }

    public static boolean deleteFileAt(String filePath) {
        return deleteFile(new File(filePath));
    }

    public static boolean writeFileAt(@NonNull String filePath, @NonNull String data){
        return writeFile(new File(filePath), data);
    }


    public static boolean deleteFile(File file) {
        if (file.exists()) {
            return file.delete();
        } else {
            return true;
        }
    }

    @Nullable
    public static String getEnvironmentFilePath(@NonNull File file) {
        // Only crash files get an environment path, e.g. /r/a/12345678901234 plus a crash suffix
        // maps to /r/a/environment/12345678901234.env; any other file gives null.
        if (!isCrashFile(file)) {
            return null;
        }
        String fileName = getFileBaseName(file) + ".env";
        return file.getParent() + File.separator + "environment" + File.separator + fileName;
    }

    @NonNull
    public static String getExtraFilePath(@NonNull File file) {
        // Uses the same base name, in a sibling extraFile folder, without the crash-file check
        // that the environment path applies.
        String fileName = getFileBaseName(file) + ".ext";
        return file.getParent() + File.separator + "extraFile" + File.separator + fileName;
    }

    @Nullable
    public static String getGuidFilePath(@NonNull File file) {
        // Goes two levels up, e.g. /r/a/n.x gives /r/guid/n.guid.
        String fileName = getFileBaseName(file) + ".guid";
        File parent = file.getParentFile();
        // A file with no parent, such as a bare file name, gives null.
        if (parent == null) {
            return null;
        }
        return parent.getParent() + File.separator + "guid" + File.separator + fileName;
    }

    public static List<File> listCrashFiles(File root) {
        List<File> result = new LinkedList<>();
        // A crash file is its own result; otherwise each listed child is searched recursively.
        // Missing paths and plain non-crash files list as null and contribute nothing.
        if (isCrashFile(root)) {
            result.add(root);
        } else {
            File[] files = root.listFiles();
            if (files != null) {
                for (File file : files) {
                    if (root.isDirectory()) {
                        result.addAll(listCrashFiles(file));
                    } else if (isCrashFile(file)) {
                        result.add(file);
                    }
                }
            }
        }
        return result;
    }

    public static int countCrashFiles(File root) {
        // Walks the tree the same way as listCrashFiles but only counts, so the result equals the
        // size of that list without building it.
        if (isCrashFile(root)) {
            return 1;
        } else {
            File[] files = root.listFiles();
            int result = 0;
            if (files != null) {
                for (File file : files) {
                    if (root.isDirectory()) {
                        result += countCrashFiles(file);
                    } else if (isCrashFile(file)) {
                        result += 1;
                    }
                }
            }
            return result;
        }
    }

    @NonNull
    public static String getFileBaseName(@NonNull File file) {
        String name = file.getName();
        // Splits at the last dot: a.b.c gives base a.b and extension .c; a name without a dot
        // makes both methods return an empty string.
        int subIndex = name.lastIndexOf('.');
        if (subIndex < 0) {
            return "";
        }
        return name.substring(0, subIndex);
    }

    @NonNull
    public static String getFileExtension(@NonNull File file) {
        String name = file.getName();
        int subIndex = name.lastIndexOf('.');
        if (subIndex < 0) {
            return "";
        }
        // The extension keeps its leading dot, e.g. .env.
        return name.substring(subIndex);
    }

    /**
     * get file or folder size
     */
    public static long getSize(File file) {
        // A file reports its length and a directory sums its children recursively; a missing path
        // gives 0 because it is not a file and lists as null.
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                size += getSize(f);
            }
        }
        return size;
    }

    public static boolean isCrashFile(File file) {
        // The name regex runs first, so names that don't match never reach the filesystem checks.
        // The 14-digit base name is the shape that TimeUtils.getCurrentTime produces.
        return Pattern.compile("\\d{14}").matcher(getFileBaseName(file)).matches()
                && file.isFile()
                && (getFileExtension(file).equals(CrashType.NATIVECRASH.getCrashSuffix()) || getFileExtension(file).equals(CrashType.ANRCRASH.getCrashSuffix()) || getFileExtension(file).equals(CrashType.JAVACRASH.getCrashSuffix())|| getFileExtension(file).equals(CrashType.SIGQUITCRASH.getCrashSuffix()));
    }

    public static String readFile(@NonNull File file) {
        StringBuilder builder = new StringBuilder();
        // A missing path or a non-file gives an empty string; an I/O error mid-read returns
        // whatever was read before it.
        if (file.exists() && file.isFile()) {
            try {
                FileReader reader = new FileReader(file);
                char[] buffer = new char[8];
                int read;
                while ((read = reader.read(buffer)) != -1) {
                    builder.append(buffer, 0, read);
                }
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The whole file content goes to the debug log.
        logger.debug("readFromFile.data\uff1a" + builder);
        return builder.toString();
    }
}
