package com.alibaba.cloudgame.service.protocol.httpdns;

/**
 * Pairs an update method with a getter for both the HTTPDNS switch and its string config.
 */
public interface CGHttpDnsEnvProtocol {


    /**
     * 是否启用httpdns
     * 
     * @param enable true/false
     */
    void updateEnableHttpDns(boolean enable);

    /**
     * 设置httpdns 配置
     * 
     * @param httpDnsConfig 配置
     */
    void updateHttpDnsConfig(String httpDnsConfig);

    /**
     * 获取httpdns 配置
     * 
     * @return String格式
     */
    String getHttpDnsConfig();

    /**
     * httpdns 是否开启
     * 
     * @return true/false
     */
    boolean getEnableHttpDns();
}
