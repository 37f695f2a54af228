package com.alibaba.cloudgame.service.protocol.mock;

public interface MockProtocol {

    /**
     * set mock switch
     */
    void setMockSwitch(Boolean isOpen);

    /**
     * whether is mock
     */
    Boolean isMock();

    /**
     * mock config
     */
    void setMockConfig(String config);

    String readMockConfig();

    /**
     * Takes and returns plain Object, so callers must cast to the types they expect.
     */
    Object mock(Object mockParams, Object callback);
}
