package com.alibaba.cloudgame.service.protocol;

/**
 * TLog 打印
 */
public interface CGTlogProtocol {
    /**
     * 打印 info日志
     * 
     * @param MODULE 日志分割模块
     * @param TAG    标签
     * @param MSG    日志内容
     */
    void logi(String MODULE, String TAG, String MSG);

    /**
     * 打印 verbose日志
     * 
     * @param MODULE 日志分割模块
     * @param TAG    标签
     * @param MSG    日志内容
     */
    void logv(String MODULE, String TAG, String MSG);

    /**
     * 打印 debug日志
     * 
     * @param MODULE 日志分割模块
     * @param TAG    标签
     * @param MSG    日志内容
     */
    void logd(String MODULE, String TAG, String MSG);

    /**
     * 打印 warning日志
     * 
     * @param MODULE 日志分割模块
     * @param TAG    标签
     * @param MSG    日志内容
     */
    void logw(String MODULE, String TAG, String MSG);

    /**
     * 打印 error日志
     * 
     * @param MODULE 日志分割模块
     * @param TAG    标签
     * @param MSG    日志内容
     */
    void loge(String MODULE, String TAG, String MSG);
}
