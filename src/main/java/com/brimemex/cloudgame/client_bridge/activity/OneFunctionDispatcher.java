/*
 * Turns named bridge requests into calls on OneFunctionSDK and passes each SDK result back through
 * the SdkBridge given at construction. dispatch picks a handler by the method string. Handlers
 * that need arguments parse the contextId string as JSON into a request bean, and they silently do
 * nothing when JsonUtils returns null. Results from asynchronous SDK callbacks are forwarded to
 * the sender from inside those callbacks, often tagged with a label naming the callback that fired
 * and with the request's context id, so the receiver can match each reply to its request. The
 * stored Activity is passed to the SDK calls that accept one.
 */
package com.brimemex.cloudgame.client_bridge.activity;

import android.app.Activity;
import android.text.TextUtils;

import com.brimemex.cloudgame.client_bridge.core.bean.RequestOneFunctionSDKGetUserRoleInfoList;
import com.brimemex.cloudgame.client_bridge.core.bean.RequestOneFunctionSDKOpenCdkeyCertify;
import com.brimemex.cloudgame.client_bridge.core.bean.RequestOneFunctionSDKSetGameUserInfo;
import com.brimemex.cloudgame.client_bridge.core.bean.RequestOneFunctionSDKSetShowActivationResultToast;
import com.brimemex.cloudgame.common.util.JsonUtils;
import com.brimemex.cloudgame.common.util.LogUtil;
import com.brimemex.fatigue.redeem.net.bean.UserRoleInfoResult;
import com.brimemex.onefunction.open.OneFunctionSDK;
import com.brimemex.onefunction.open.bean.FatigueBaseInfo;
import com.brimemex.onefunction.open.bean.GameUserInfo;
import com.brimemex.onefunction.open.callback.IExtensionCallback;
import com.brimemex.onefunction.open.callback.IFatigueCallback;
import com.brimemex.onesdk.onesdkcore.onesdk.OneSDKManagerAPI;

import java.util.List;

class OneFunctionDispatcher {

    private final Activity activity;

    private final SdkBridge sender;

    OneFunctionDispatcher(Activity activity, SdkBridge sender) {
        this.activity = activity;
        this.sender = sender;
    }

    /**
     * contextId here carries a JSON request body, not an id. When JsonUtils returns null, the
     * toast setting is left unchanged.
     */
    private void setShowActivationResultToast(String contextId) {
        RequestOneFunctionSDKSetShowActivationResultToast event = JsonUtils.fromJson(contextId, RequestOneFunctionSDKSetShowActivationResultToast.class);
        if (event == null) {
            return;
        }

        OneFunctionSDK.extensionAPI().setShowActivationResultToast(event.isEnable());
    }

    private void openComplianceWebView() {
        OneFunctionSDK.extensionAPI().openComplianceOnWebView(activity);
    }

    /**
     * Only the server id, role id, role level and VIP level come from the request. The uid and
     * token are read from OneSDK at call time, so they reflect whoever is logged in now. The
     * sender is told once OneFunctionSDK.setGameUserInfo returns, and it receives no result value.
     */
    private void setGameUserInfo(String contextId) {
        RequestOneFunctionSDKSetGameUserInfo requestOneFunctionSDKSetGameUserInfo = JsonUtils.fromJson(contextId, RequestOneFunctionSDKSetGameUserInfo.class);
        if (requestOneFunctionSDKSetGameUserInfo == null) {
            return;
        }
        String uid = OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onesdkGetUserId();
        String token = OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onesdkGetToken();
        GameUserInfo gameUserInfo = new GameUserInfo.Builder()
                .setUid(uid)
                .setToken(token)
                .setServerId(requestOneFunctionSDKSetGameUserInfo.getServerId())
                .setRoleId(requestOneFunctionSDKSetGameUserInfo.getRoleId())
                .setLv(requestOneFunctionSDKSetGameUserInfo.getRoleLevel())
                .setVip(requestOneFunctionSDKSetGameUserInfo.getRoleVipLevel())
                .build();
        OneFunctionSDK.setGameUserInfo(activity, gameUserInfo);

        sender.oneFunctionSetGameUserInfo();
    }

    /**
     * Takes no request data. The SDK's code and message are logged and then relayed unchanged.
     */
    private void getCertifyInfo() {
        OneFunctionSDK.fatigueAPI().getCertifyInfo(activity, new IFatigueCallback.IGetCertifyInfoCallback() {
            @Override
            public void getCertifyInfo(int code, String message) {
                LogUtil.debug("getCertifyInfo", "getCertifyInfo status=" + code + " msg=" + message);
                OneFunctionDispatcher.this.sender.getCertifyInfo(code, message);
            }
        });
    }

    private void openCdkeyCertify(String contextId) {
        // The parsed bean is captured by the callback, so its context id can be attached to
        // whichever result comes back.
        RequestOneFunctionSDKOpenCdkeyCertify contextIdContainer = JsonUtils.fromJson(contextId, RequestOneFunctionSDKOpenCdkeyCertify.class);
        if (contextIdContainer == null) {
            return;
        }
        // The first argument to the sender tells the receiver which branch fired, either
        // "cdkeyFail" or "cdkeyPass". The code and message pass through exactly as the SDK gave
        // them.
        OneFunctionSDK.extensionAPI().openCdkeyCertify(activity, new IExtensionCallback.IOpenCdkeyCetifyCallback() {
            @Override
            public void cdkeyFail(int code, String message) {
                OneFunctionDispatcher.this.sender.openCdkeyCertify("cdkeyFail", code, message,
                        contextIdContainer.getContextId());
            }

            @Override
            public void cdkeyPass(int code, String message) {
                OneFunctionDispatcher.this.sender.openCdkeyCertify("cdkeyPass", code, message,
                        contextIdContainer.getContextId());
            }
        });
    }

    private void setCertifyIntent() {
        OneFunctionSDK.fatigueAPI().setCertifyIntent(activity, new IFatigueCallback.ISetCertifyIntentCallback() {
            @Override
            public void setCertifyIntent(int code) {
                LogUtil.debug("setCertifyIntent", "setCertifyIntent code=" + code);
                OneFunctionDispatcher.this.sender.setCertifyIntent(code);
            }
        });
    }

    /**
     * Chooses between two SDK overloads based on the request's server id. A null or empty id asks
     * without a server filter. Otherwise the id is parsed as a decimal int, so "12" becomes 12. A
     * non-numeric value makes Integer.parseInt throw NumberFormatException, and no SDK call is
     * made.
     */
    private void getUserRoleInfoList(String relationId) {
        RequestOneFunctionSDKGetUserRoleInfoList relationIdContainer = JsonUtils.fromJson(relationId, RequestOneFunctionSDKGetUserRoleInfoList.class);
        if (relationIdContainer == null) {
            return;
        }
        if (TextUtils.isEmpty(relationIdContainer.getServerId())) {
            OneFunctionSDK.extensionAPI().getUserRoleInfoList(activity, new IExtensionCallback.IGetUserRoleInfoCallback() {
                @Override
                public void onGetUserRoleInfo(int code, String message, List<UserRoleInfoResult.UserRoleInfoBean> roleInfo) {
                    // Both branches report the same way: code, message, the request's context id
                    // and the role list as the SDK delivered it.
                    OneFunctionDispatcher.this.sender.getUserRoleInfoList(code, message, relationIdContainer.getContextId(), roleInfo);
                }
            });
        } else {
            int serverId = Integer.parseInt(relationIdContainer.getServerId());
            OneFunctionSDK.extensionAPI().getUserRoleInfoList(activity, serverId,
                    new IExtensionCallback.IGetUserRoleInfoCallback() {
                        @Override
                        public void onGetUserRoleInfo(int code, String message, List<UserRoleInfoResult.UserRoleInfoBean> roleInfo) {
                            OneFunctionDispatcher.this.sender.getUserRoleInfoList(code, message,
                                    relationIdContainer.getContextId(), roleInfo);
                        }
                    });
        }
    }

    /**
     * The fatigue check answers through one of two callbacks. Each is relayed as "forbidGame" or
     * "continueGame" together with its FatigueBaseInfo.
     */
    private void afterRoleLogin() {
        OneFunctionSDK.fatigueAPI().afterRoleLogin(activity,
                new IFatigueCallback.IFatigueCheckCallback() {
                    @Override
                    public void forbidGame(FatigueBaseInfo fatigueBaseInfo) {
                        OneFunctionDispatcher.this.sender.afterRoleLogin("forbidGame",
                                fatigueBaseInfo);
                    }

                    @Override
                    public void continueGame(FatigueBaseInfo fatigueBaseInfo) {
                        OneFunctionDispatcher.this.sender.afterRoleLogin("continueGame",
                                fatigueBaseInfo);
                    }
                });
    }

    private void beforeRoleLogin() {
        OneFunctionSDK.fatigueAPI().beforeRoleLogin(activity, new IFatigueCallback.IPreLoginCallback() {
            @Override
            public void getFatigueManageBaseInfo(FatigueBaseInfo fatigueBaseInfo) {
                OneFunctionDispatcher.this.sender.beforeRoleLogin(fatigueBaseInfo);
            }
        });
    }

    /**
     * Nothing is reported back to the sender for this request.
     */
    private void afterRoleLogout() {
        OneFunctionSDK.fatigueAPI().afterRoleLogout();
    }

    /**
     * A synchronous read: whatever value the SDK returns is sent straight on.
     */
    private void getFatigueBaseInfo() {
        FatigueBaseInfo fatigueBaseInfo = OneFunctionSDK.fatigueAPI().getFatigueBaseInfo();
        sender.getFatigueBaseInfo(fatigueBaseInfo);
    }

    void dispatch(String method, String contextId) {
        // With no sender bound there is nowhere to deliver results, so every request is dropped,
        // including ones that produce no result.
        if (sender.hasNoSender()) return;

        // Method names must match exactly. An unknown name matches no case and the call is
        // ignored. A null method makes the string switch throw NullPointerException.
        switch (method) {
            case "oneFunctionSDK_setShowActivationResultToast":
                setShowActivationResultToast(contextId);
                break;
            case "oneFunctionSDK_openComplianceOnWebView":
                openComplianceWebView();
                break;
            case "oneFunctionSDK_setGameUserInfo":
                setGameUserInfo(contextId);
                break;
            case "oneFunctionSDK_getCertifyInfo":
                getCertifyInfo();
                break;
            case "oneFunctionSDK_openCdkeyCertify":
                openCdkeyCertify(contextId);
                break;
            case "oneFunctionSDK_setCertifyIntent":
                setCertifyIntent();
                break;
            case "oneFunctionSDK_getUserRoleInfoList":
                getUserRoleInfoList(contextId);
                break;
            case "oneFunctionSDK_afterRoleLogin":
                afterRoleLogin();
                break;
            case "oneFunctionSDK_beforeRoleLogin":
                beforeRoleLogin();
                break;
            case "oneFunctionSDK_afterRoleLogout":
                afterRoleLogout();
                break;
            case "oneFunctionSDK_getFatigueBaseInfo":
                getFatigueBaseInfo();
                break;
        }
    }
}
