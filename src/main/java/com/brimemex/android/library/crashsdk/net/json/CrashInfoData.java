/*
 * Describes one stored crash for the attach body: its kind number, the location of its file, the
 * native library guid, its times, the logcat text and optional attachment details in an
 * ExtraInfoData. It is built through setters, and getExtraInfo lets a caller reach the attachment
 * part after it is attached.
 */
package com.brimemex.android.library.crashsdk.net.json;

public class CrashInfoData implements BaseJsonData {
    /**
     * CrashType.getCrashType()
     */
    private int crashType;
    /**
     * COS中崩溃文件的路径
     */
    private String cosFileUrl;
    /**
     * so库的guid, JSON
     */
    private String guid;
    /**
     * 秒
     */
    private long crashTimestamp;
    /**
     * 秒
     */
    private long processUpTime;
    /**
     * The logcat text is carried inline in the JSON, so its length adds directly to the request
     * size.
     */
    private String logcat;
    /**
     * This stays null until setExtraInfo is called, so callers of getExtraInfo must check for
     * null.
     */
    private ExtraInfoData extraInfo;

    public void setCrashType(int crashType) {
        this.crashType = crashType;
    }

    public void setCosFileUrl(String cosFileUrl) {
        this.cosFileUrl = cosFileUrl;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public void setCrashTimestamp(long crashTimestamp) {
        this.crashTimestamp = crashTimestamp;
    }

    public void setProcessUpTime(long processUpTime) {
        this.processUpTime = processUpTime;
    }

    public void setLogcat(String logcat) {
        this.logcat = logcat;
    }

    public ExtraInfoData getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(ExtraInfoData extraInfo) {
        this.extraInfo = extraInfo;
    }
}
