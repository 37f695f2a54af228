package com.alibaba.cloudgame.service.protocol.mock;

/**
 * Injects mocked StartGame error, info and data buffer callbacks. Substance carries an extra
 * numeric value.
 */
public interface MockCGStreamEnginProtocol {

    /**
     * mock StartGame 错误回调
     *
     * @param errCode    错误码
     * @param msg        错误信息
     * @param substance  附加数值
     */
    void mockStartGameError(int errCode, String msg, int substance);


    /**
     * mock StartGame 信息回调
     * @param infoCode   信息码
     * @param info       信息内容
     * @param substance  附加数值
     */
    void mockStartGameInfo(int infoCode, String info, int substance);

    /**
     * mock StartGame 数据回调
     * 
     * @param data       数据实体
     */
    void mockDataBuffer(byte[] data);

}
