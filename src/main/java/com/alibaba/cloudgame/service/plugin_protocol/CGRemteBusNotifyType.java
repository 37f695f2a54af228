/*
 * Lists remote-bus notification kinds as plain constants with no attached values. Callers can tell
 * them apart only by name or ordinal, so inserting a constant shifts the ordinals of those after
 * it.
 */
package com.alibaba.cloudgame.service.plugin_protocol;

public enum  CGRemteBusNotifyType {
    TYPE_OPEN_CAMERA,
    TYPE_OPEN_CAMERA_INFO,
    TYPE_UPLOAD_SINGLE_PIC,
    TYPE_UPLOAD_MULT_PIC,
    TYPE_SAVE_PIC,
    TYPE_SAVE_PIC_SUCCESS,
    TYPE_SAVE_PIC_FAILED,
    TYPE_UPLOAD_PIC_INFO,
    TYPE_UPLOAD_PIC_SUCCESS,
    TYPE_UPLOAD_PIC_FAILED,
    TYPE_VIDEO_INFO,
    TYPE_SAVE_VIDEO,
    TYPE_SAVE_VIDEO_SUCCESS,
    TYPE_SAVE_VIDEO_FAILED,
    TYPE_OPEN_SETTING,
    TYPE_OPEN_MIC,
    TYPE_OPEN_MIC_INFO,
    TYPE_DOWNLOAD_PROGRESS,
    TYPE_OPEN_GPS,
    TYPE_SYSTEM_GPS,
    TYPE_GPS_INFO,
    TYPE_SENSOR_AUTH
}
