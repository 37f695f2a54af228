/*
 * Fetches the logged-in user's game roles from the platform. The single instance from getInstance
 * needs the app id and key from init first. Each queryUserRoleInfo call checks connectivity,
 * builds a request with user, token and an optional server, and runs an ApiTask whose handlers
 * each end in one onGetUserRoleInfo call. Failures after the connectivity check are also reported
 * through RedeemReporter.
 */
package com.brimemex.fatigue.redeem;

import android.content.Context;

import com.android.volley.ParseError;
import com.android.volley.VolleyError;
import com.brimemex.fatigue.api.DeviceRequestSender;
import com.brimemex.fatigue.api.ErrorCodeMapper;
import com.brimemex.fatigue.bean.RequestCommon;
import com.brimemex.fatigue.login.ApiTask;
import com.brimemex.fatigue.redeem.net.bean.UserRoleInfoResult;
import com.brimemex.fatigue.redeem.open.IGetUserRoleInfoCallback;
import com.brimemex.fatigue.util.FatigueLog;
import com.brimemex.fatigue.util.NetworkUtil;

import java.util.ArrayList;

/**
 * 角色列表查询: the user's roles, on one server or (serverId -1) on all.
 */
public class RedeemManager {
    private static final String TAG = "FatiguePlatform";
    private static final String roleListUrl = "https://apidev.platform.example/newapi/role/list";
    private int appId;
    private String appKey;
    /**
     * Package-visible copies of the last query's user and token, overwritten by each call that
     * passes the connectivity check.
     */
    String uid;
    String token;

    private RedeemManager() {
    }

    /**
     * Holder is loaded on the first call, so the instance is built lazily and only once, by class
     * initialization.
     */
    public static RedeemManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Until this runs, requests carry app id 0 and a null key.
     */
    public void init(int appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }

    public void queryUserRoleInfo(final Context context, final String uid, String token, int serverId,
                                  final IGetUserRoleInfoCallback callback) {
        // With no connected network the callback gets -3 and an empty list at once; nothing is
        // sent or reported.
        if (NetworkUtil.getInstance(context).getNetworkType() == -1) {
            callback.onGetUserRoleInfo(-3, "网络连接不可用", new ArrayList<UserRoleInfoResult.UserRoleInfoBean>());
            return;
        }
        this.uid = uid;
        this.token = token;
        final RequestCommon request = new RequestCommon(appId);
        request.setUserId(uid);
        request.setToken(token);
        // -1 leaves the server field unset, so roles on all servers come back.
        if (serverId != -1) {
            request.setServerId(serverId);
        }
        ApiTask<UserRoleInfoResult> task = new ApiTask<UserRoleInfoResult>(context, appKey, roleListUrl, UserRoleInfoResult.class) {
            {
                // Instance initializer of the anonymous task: it puts in the DeviceRequestSender
                // client before start is called.
                requestClient = new DeviceRequestSender(context);
            }

            @Override
            public RequestCommon getRequest() {
                return request;
            }

            @Override
            protected void onError(VolleyError error) {
                int code = ErrorCodeMapper.toErrorCode(error);
                FatigueLog.logDebug(TAG, "queryUserRoleInfo onError code=" + code);
                RedeemReporter.INSTANCE.reportQueryRoleListFail(context, uid, code, error == null ? null : error.getMessage());
                callback.onGetUserRoleInfo(code, error == null ? null : error.getMessage(),
                        new ArrayList<UserRoleInfoResult.UserRoleInfoBean>());
            }

            @Override
            protected void onSuccess(UserRoleInfoResult result) {
                // A missing body becomes a ParseError, so the caller sees -7 through onError.
                if (result == null) {
                    onError(new ParseError());
                } else if (result.getCode() != 0 || result.getResult() == null) {
                    // A non-zero server code, or code 0 without a result, goes back with the
                    // server's code and message and an empty list.
                    RedeemReporter.INSTANCE.reportQueryRoleListFail(context, uid, result.getCode(), result.getMsg());
                    callback.onGetUserRoleInfo(result.getCode(), result.getMsg(),
                            new ArrayList<UserRoleInfoResult.UserRoleInfoBean>());
                } else {
                    // On success the parsed list is passed on without a null check.
                    callback.onGetUserRoleInfo(0, result.getMsg(), result.getResult().getList());
                }
            }
        };
        task.start();
    }

    private static class Holder {
        private static final RedeemManager INSTANCE = new RedeemManager();
    }
}
