/*
 * Serializable report record of one plugin install or upgrade attempt, held in public fields with
 * no behavior of its own. Per its field comments, mIsUpdateType tells which phase the record
 * describes and which field group applies.
 */
package com.alibaba.cloudgame.plugin;

import java.io.Serializable;

/**
 * Only mCurrentStep (an empty string) and mSpaceSize (-1) start from explicit non-default values.
 * Every other field starts at null, false or 0 until the code filling the report sets it.
 */
public class CGPluginMonitorObj implements Serializable {

    /**
     * 目前上报前最后一步
     */
    public String mCurrentStep = "";
    /**
     * 上报类型：false为安装，true为升级
     */
    public boolean mIsUpdateType = false;
    /*** 安装或升级阶段使用以下字段 ***/
    /**
     * 安装插件失败错误码
     */
    public String mErrorCode;
    /**
     * 安装插件失败附带信息
     */
    public String mErrorDetail;
    /**
     * 安装插件和升级插件失败错误码
     */
    public String mErrorException;
    /**
     * 目前运行进程
     */
    public String mProcessName;
    /**
     * 插件进程是否初始化成功
     */
    public boolean mIsInstallSuccess;
    /**
     * 插件是否远程下载
     */
    public boolean mRemoteDownload;
    /**
     * 安装插件总时长
     */
    public long mInstallTime;
    /**
     * 插件文件类型
     */
    public String mLoadType;
    /**
     * 安装插件耗时详情
     */
    public String mTimeDetail;
    /**
     * 插件所占用磁盘大小
     */
    public long mSpaceSize = -1;
    /**
     * 安装尝试次数
     */
    public int mCurrentInstallCount;
    /*** 升级阶段使用以下字段 ***/
    /**
     * 升级是否成功
     */
    public boolean mIsUpdateSuccess;
    /**
     * 升级前版本
     */
    public String mUpdateFromVersion;
    /**
     * 升级后版本
     */
    public String mUpdateToVersion;
    /**
     * 升级失败错误码
     */
    public String mUpdateErrorCode;
    /*** 其他字段，即两个阶段都使用 ***/
    /**
     * 插件名
     */
    public String mPluginName;
    /**
     * 插件版本名（versionName）
     */
    public String mPluginVerName;
    /**
     * 插件版本号（versionCode）
     */
    public String mPluginVerCode;
    /**
     * 该插件是否不需要进行依赖
     */
    public boolean mNotDependentPlugin;
}
