package com.brimemex.fatigue.bean;

import com.brimemex.fatigue.open.FatigueManageBaseInfo;

/**
 * Anti-addiction server answer: the caller's IP, the timer switch (1 = no heartbeat) and the info.
 */
public class ResponseCommon extends BaseResponseCommon {
    private String requestIp;
    private int timerClose;
    private FatigueManageBaseInfo result;

    public String getRequestIp() {
        return requestIp;
    }

    public int getTimerClose() {
        return timerClose;
    }

    public FatigueManageBaseInfo getResult() {
        return result;
    }
}
