package com.brimemex.cloudgame.client_bridge.core.bean;

/**
 * The parameters of the game's ActivityReceiveActivityAwardsWithId request.
 */
public class RequestActivityReceiveActivityAwardsWithId {
    private String activityId;

    public String getActivityId() {
        return activityId;
    }
}
