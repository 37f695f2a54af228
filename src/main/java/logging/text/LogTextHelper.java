package logging.text;

import android.util.Log;

import com.alibaba.cloudgame.base.utils.LogUtil;

import java.io.File;

public class LogTextHelper {
    public static String appendAll(StringBuilder sb, String first, String second) {
        sb.append(first);
        sb.append(second);
        return sb.toString();
    }

    public static StringBuilder newBuilder(String text) {
        return new StringBuilder().append(text);
    }

    /**
     * Mutates sb: appends the file's absolute path, then suffix, and logs the whole buffer as an
     * error under tag.
     */
    public static void logFileError(File file, StringBuilder sb, String suffix, String tag) {
        sb.append(file.getAbsolutePath());
        sb.append(suffix);
        Log.e(tag, sb.toString());
    }

    public static void logErrorLogUtil(StringBuilder sb, String suffix, String tag) {
        sb.append(suffix);
        LogUtil.e(tag, sb.toString());
    }
}
