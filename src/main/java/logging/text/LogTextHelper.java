package logging.text;

import android.util.Log;

import com.alibaba.cloudgame.base.utils.LogUtil;

import java.io.File;

public class LogTextHelper {
    public static String appendAll(StringBuilder sb, String str1, String str2) {
        sb.append(str1);
        sb.append(str2);
        return sb.toString();
    }

    public static StringBuilder newBuilder(String str) {
        return new StringBuilder().append(str);
    }

    /**
     * Mutates sb: appends the file's absolute path, then str, and logs the whole buffer as an
     * error under tag str2.
     */
    public static void logFileError(File file, StringBuilder sb, String str, String str2) {
        sb.append(file.getAbsolutePath());
        sb.append(str);
        Log.e(str2, sb.toString());
    }

    public static void logErrorLogUtil(StringBuilder sb, String str, String str2) {
        sb.append(str);
        LogUtil.e(str2, sb.toString());
    }
}
