package com.brimemex.cloudgame.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeFormatter {

    /**
     * Epoch milliseconds as local date and time, e.g. 2024-05-01 13:05.
     */
    public static String formatAbsDate(long timeMillis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(timeMillis));
    }

    /**
     * Minutes as hours and minutes, e.g. 125 gives 2小时5分钟; under an hour only the minutes.
     */
    public static String formatDuration(int minutes) {
        int hours = minutes / 60;
        return hours > 0 ? String.format(Locale.getDefault(), "%d小时%d分钟", hours, minutes % 60)
                : String.format(Locale.getDefault(), "%d分钟", minutes);
    }
}
