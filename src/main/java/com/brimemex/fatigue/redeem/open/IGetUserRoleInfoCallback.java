/*
 * Gets the role query outcome: code 0 with roles, otherwise an error code and empty list.
 */
package com.brimemex.fatigue.redeem.open;

import com.brimemex.fatigue.redeem.net.bean.UserRoleInfoResult;

import java.util.List;

public interface IGetUserRoleInfoCallback {
    void onGetUserRoleInfo(int code, String message, List<UserRoleInfoResult.UserRoleInfoBean> userRoleBeanList);
}
