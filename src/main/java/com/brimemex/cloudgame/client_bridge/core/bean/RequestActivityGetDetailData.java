package com.brimemex.cloudgame.client_bridge.core.bean;

/**
 * The parameters of the game's ActivityGetDetailData request.
 */
public class RequestActivityGetDetailData {
    private String activityId;

    public String getActivityId() {
        return activityId;
    }
}
