package com.alibaba.cloudgame.service.protocol.crash;

import android.content.Context;

/**
 * Crash capture contract. Configuration goes in and HTTPDNS info comes out as plain strings, whose
 * format each implementation decides.
 */
public interface ICrashReporterProtocol {

    /**
     * 是否开启崩溃捕获
     * 
     * @param enable 参数 true/false
     */
    void enable(boolean enable);

    /**
     * 设置崩溃配置
     * 
     * @param crashConfig 配置
     */
    void updateCrashConfig(String crashConfig);

    /**
     * 初始化
     * 
     * @param context 上下文
     * @param appKey appKey
     * @param appChannel App Channel
     */
    void initialize(Context context, String appKey, String appChannel);

    /**
     * 获取HTTPDNS 信息
     * 
     * @return String格式
     */
    String getHttpDNSInfo();

    /**
     * 测试NativeCrash
     */
    void testNativeCrash();
}
