/*
 * Answers a role list query with a state code, a message, a hasMore int and the role info beans
 * from the redeem net layer.
 */
package com.brimemex.cloudgame.client_bridge.core.bean;

import com.brimemex.fatigue.redeem.net.bean.UserRoleInfoResult;
import java.util.List;

/**
 * The answer to the game's OneFunctionSDKGetUserRoleInfoList request.
 */
public class ResultOneFunctionSDKGetUserRoleInfoList {
    private final int state;
    private final String message;
    private final int hasMore;
    private final List<UserRoleInfoResult.UserRoleInfoBean> data;

    /**
     * Keeps the caller's list itself, not a copy.
     */
    public ResultOneFunctionSDKGetUserRoleInfoList(int state, String message, int hasMore, List<UserRoleInfoResult.UserRoleInfoBean> data) {
        this.state = state;
        this.message = message;
        this.hasMore = hasMore;
        this.data = data;
    }
}
