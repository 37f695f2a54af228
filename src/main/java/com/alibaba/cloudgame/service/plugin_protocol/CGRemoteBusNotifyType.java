/*
 * Lists remote-bus notification kinds, such as camera, picture and video saving, microphone,
 * clipboard, remote log, gravity sensor, settings and location. Each constant carries a numeric
 * index from 1 to 12 and a description string.
 */
package com.alibaba.cloudgame.service.plugin_protocol;

public enum CGRemoteBusNotifyType {
    TYPE_CAMERA(1, "TYPE_CAMERA"), //打开摄像头
    TYPE_SAVE_PIC(2, "TYPE_SAVE_PIC"), //云端保存
    TYPE_UPLOAD_PIC(3, "TYPE_UPLOAD_PIC"), //上传图片
    TYPE_SAVE_VIDEO(4, "TYPE_SAVE_VIDEO"), //云端保存视频
    TYPE_MIC(5, "TYPE_MIC"), //打开麦克风
    TYPE_CLIPBOARD(6, "TYPE_CLIPBOARD"), //剪切板
    TYPE_REMOTE_LOG(7, "TYPE_REMOTE_LOG"), //上传日志
    TYPE_GSENSOR(8, "TYPE_GSENSOR"), //重力传感器
    TYPE_OPEN_SETTING(9, "TYPE_OPEN_SETTING"), //打开⚙
    TYPE_GPS(10, "TYPE_GPS"), //定位
    TYPE_METHOD_CHANGE(11, "TYPE_METHOD_CHANGE"), //游戏保活
    TYPE_SYSTEM_GPS(12, "TYPE_SYSTEM_GPS");//是否支持系统定位


    CGRemoteBusNotifyType(int index, String desc) {
        this.mDesc = desc;
        this.mIndex = index;
    }

    private String mDesc;
    private int mIndex;

    /**
     * Returns the description given to the constructor. For every constant this equals its own
     * name, so TYPE_GPS yields "TYPE_GPS".
     */
    public String getDesc() {
        return this.mDesc;
    }
}
