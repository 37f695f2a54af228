/*
 * Supplies timestamps and time strings, with and without time zone, and tracks a time difference.
 */
package com.alibaba.cloudgame.service.protocol;

public interface CGTimestampProtocol {
    long getTimestamp();
    String getTimeStr();
    long getTimestampWithZone();
    String getTimeStrWithZone();
    void updateTimeDiff(String time);
    long getTimestampDiff();
}
