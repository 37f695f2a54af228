/*
 * Describes an attachment sent with a crash: where it was uploaded, how the upload ended and the
 * free text the app gave. Each field is set separately and stays null until it is set.
 */
package com.brimemex.android.library.crashsdk.net.json;

public class ExtraInfoData implements BaseJsonData {
    /**
     * COS中附件的路径
     */
    private String extraFilePath;
    /**
     * ResultUtils结果, code 1 为成功
     */
    private String extraFileStatus;
    /**
     * reportExtraInfo录入的信息
     */
    private String extraInfo;

    public void setExtraFilePath(String extraFilePath) {
        this.extraFilePath = extraFilePath;
    }

    public void setExtraFileStatus(String extraFileStatus) {
        this.extraFileStatus = extraFileStatus;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }
}
