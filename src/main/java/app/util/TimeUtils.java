/*
 * Formats times as 14-digit yyyyMMddHHmmss strings in a fixed GMT+8 zone, the same shape
 * CrashFileUtils.isCrashFile requires of crash file names.
 */
package app.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TimeUtils {

    private static final Locale locale = Locale.US;
    /**
     * A fixed zone keeps the output independent of the device's time zone setting.
     */
    private static final TimeZone timeZone = TimeZone.getTimeZone("GMT+8");
    private static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", locale);
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss", locale);

    static {
        // The zones are set once at class load, before any format call can run.
        dateTimeFormat.setTimeZone(timeZone);
        dateFormat.setTimeZone(timeZone);
    }

    public static String getCurrentTime() {
        return formatDate(new Date());
    }

    public static String formatDate(Date date) {
        return dateFormat.format(date);
    }
}
