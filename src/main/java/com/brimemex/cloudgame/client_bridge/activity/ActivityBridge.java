/*
 * Bridges a JS-facing message channel to the ActivitySDK: dispatchJsAction takes an action name
 * and a JSON message, parses the message into a request bean, calls the matching ActivitySDK
 * method, and reports each outcome back through SdkBridge. setupSDK is where ActivitySDK.init
 * receives its config, including the listeners for page-originated JS actions and for web close.
 * Those two directions share state: onJsAction stores the SDK's ResultCallBack under a freshly
 * generated action id and hands that id to SdkBridge. A later responseToJs carrying the same id
 * completes that callback once, on the main thread, and drops it.
 */
package com.brimemex.cloudgame.client_bridge.activity;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.brimemex.cloudgame.client_bridge.core.bean.RequestActivityGetActivityAwardsStatusWithType;
import com.brimemex.cloudgame.client_bridge.core.bean.RequestActivityGetActivityData;
import com.brimemex.cloudgame.client_bridge.core.bean.RequestActivityGetActivityMaterialActIdList;
import com.brimemex.cloudgame.client_bridge.core.bean.RequestActivityGetDetailData;
import com.brimemex.cloudgame.client_bridge.core.bean.RequestActivityGetOutOfServiceAnnouncement;
import com.brimemex.cloudgame.client_bridge.core.bean.RequestActivityInit;
import com.brimemex.cloudgame.client_bridge.core.bean.RequestActivityReceiveActivityAwardsWithId;
import com.brimemex.cloudgame.client_bridge.core.bean.RequestActivityResponseToJs;
import com.brimemex.cloudgame.client_bridge.core.bean.RequestActivitySendEventToJs;
import com.brimemex.cloudgame.client_bridge.core.bean.RequestActivityShowActivityListByTypesAndExtend;
import com.brimemex.cloudgame.client_bridge.core.bean.RequestActivityShowWithUrl;
import com.brimemex.cloudgame.client_bridge.core.bean.RequestActivityTypeList;
import com.brimemex.cloudgame.client_bridge.core.bean.RequestGameUserinfo;
import com.brimemex.cloudgame.client_bridge.core.bean.event.WebCloseEvent;
import com.brimemex.cloudgame.common.util.JsonUtils;
import com.brimemex.cloudgame.common.util.LogUtil;
import com.brimemex.cloudgame.common.util.WindowUtil;
import com.brimemex.onesdk.onesdkcore.onesdk.OneSDKManagerAPI;
import com.wellevia.activity.ActivityConfig;
import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.bean.open.ActivityWebViewConfig;
import com.wellevia.activity.callback.ResultCallBack;
import com.wellevia.activity.models.GameUserInfo;

import com.jeremyliao.liveeventbus.LiveEventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One instance holds the app id, sign key and SdkBridge it was built with, and reuses them for
 * every request routed through it.
 */
public class ActivityBridge {
    private final Activity activity;
    private final int appId;
    private final String signKey;
    /**
     * Created lazily by putCallback, so it stays null until the first page action arrives. Keys
     * are action ids from onJsAction. An entry is removed after its response is delivered in
     * responseToJs.
     */
    private Map<String, ResultCallBack> callbacks;
    /**
     * Last action id handed out. It is only read and written inside the synchronized block in
     * onJsAction, which keeps ids strictly increasing per instance.
     */
    private long lastActionId;
    /**
     * Receives every result and event this class produces. Its hasNoSender check also gates all
     * incoming actions.
     */
    private final SdkBridge callback;

    /**
     * Package-private, so instances come from within the activity package.
     */
    ActivityBridge(Activity activity, int appId, String signKey, SdkBridge callback) {
        this.activity = activity;
        this.appId = appId;
        this.signKey = signKey;
        this.callback = callback;
    }

    /**
     * Bound to the main looper; responseToJs posts here so the stored ResultCallBack runs and is
     * removed on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Each case passes the raw message to a handler that parses it itself. An action name not
     * listed here falls through the switch and is ignored with no reply.
     */
    void dispatchJsAction(String action, String message) {
        // When SdkBridge has no sender, nothing is parsed and no SDK call is made.
        if (callback.hasNoSender()) {
            return;
        }
        switch (action) {
            case "activitySDK_setupSDK":
                setupSDK(message);
                break;
            case "activitySDK_getActivityList":
                // Needs no message: the request is built only from the app id.
                getActivityList();
                break;
            case "activitySDK_getActivityDetail":
                getActivityDetail(message);
                break;
            case "activitySDK_getActivityData":
                getActivityData(message);
                break;
            case "activitySDK_sendEventToJs":
                sendEventToJs(message);
                break;
            case "activitySDK_responseToJs":
                responseToJs(message);
                break;
            case "activitySDK_close":
                close();
                break;

            case "activitySDK_showActivityListByTypes":
                showActivityListByTypes(message);
                break;
            case "activitySDK_getActivityAwardsList":
                getActivityAwardsList(message);
                break;
            case "activitySDK_setGameUserInfo":
                setGameUserInfo(message);
                break;


            case "activitySDK_getActivityListByTypes":
                getActivityListByTypes(message);
                break;
            case "activitySDK_load":
                load(message);
                break;
            case "activitySDK_openSurveys":
                openSurveys(message);
                break;
            case "activitySDK_showActivityListByTypesAndExtend":
                showActivityListByTypesAndExtend(message);
                break;
            case "activitySDK_receiveActivityAwards":
                receiveActivityAwards(message);
                break;
            case "activitySDK_getActivityAwardsStatus":
                getActivityAwardsStatus(message);
                break;
            case "activitySDK_getActivityMaterialActIdList":

                getActivityMaterialActIdList(message);
                break;
            case "activitySDK_getOutOfServiceAnnouncement":
                getOutOfServiceAnnouncement(message);
                break;
        }
    }

    /**
     * A failure reports null title, text and type together with the SDK code and message. A
     * success reports code 0 and a null message.
     */
    private void getOutOfServiceAnnouncement(String message) {
        RequestActivityGetOutOfServiceAnnouncement bean = JsonUtils.fromJson(message, RequestActivityGetOutOfServiceAnnouncement.class);
        if (bean == null) {
            return;
        }
        ActivitySDK.getInstance().getOutOfServiceAnnouncement(bean.getServerId(), new ActivitySDK.IOutOfServerTipsListener() {

            @Override
            public void onFail(int code, String msg) {
                callback.getOutOfServiceAnnouncement(null, null, null, code, msg);
            }

            @Override
            public void onSuccess(String title, String text, int type) {
                // The int type is sent as a string, so type 2 reaches SdkBridge as "2".
                callback.getOutOfServiceAnnouncement(title, text, String.valueOf(type), 0, null);
            }
        });
    }

    /**
     * Queries by the constructor's app id turned into a string, so appId 1001 is sent as "1001",
     * plus the type list from the request.
     */
    private void getActivityMaterialActIdList(String message) {

        RequestActivityGetActivityMaterialActIdList bean = JsonUtils.fromJson(message, RequestActivityGetActivityMaterialActIdList.class);
        if (bean == null) {
            return;
        }
        ActivitySDK.getInstance().getArticleMaterialActIdListWithAppId(String.valueOf(appId), bean.getTypeList(), new ActivitySDK.OnGetArticleMaterialActIdListListener() {

            @Override
            public void onFail(int code, String msg) {
                callback.getActivityMaterialActIdList(null, code, msg);
            }

            @Override
            public void onSuccess(List<String> actId) {
                callback.getActivityMaterialActIdList(actId, 0, null);
            }
        });
    }

    /**
     * Passes the success flag and the SDK's data string through unchanged.
     */
    private void getActivityAwardsStatus(String message) {
        RequestActivityGetActivityAwardsStatusWithType bean = JsonUtils.fromJson(message, RequestActivityGetActivityAwardsStatusWithType.class);
        if (bean == null) {
            return;
        }
        ActivitySDK.getInstance().getActivityAwardsStatusWithType(activity, bean.getTypeList(),
                new ActivitySDK.OnActivityDataListener() {

                    @Override
                    public void onActivityData(boolean success, String data) {
                        callback.getActivityAwardsStatus(success, data);
                    }
                });
    }

    /**
     * Claims awards for the single activity id in the request and forwards the SDK's success flag
     * and data as they are.
     */
    private void receiveActivityAwards(String message) {
        RequestActivityReceiveActivityAwardsWithId bean = JsonUtils.fromJson(message, RequestActivityReceiveActivityAwardsWithId.class);
        if (bean == null) {
            return;
        }
        ActivitySDK.getInstance().receiveActivityAwardsWithId(activity, bean.getActivityId(), new ActivitySDK.OnActivityDataListener() {

            @Override
            public void onActivityData(boolean success, String data) {
                callback.receiveActivityAwards(success, data);
            }
        });
    }

    /**
     * Like showActivityListByTypes, but also passes the request's extend parameters to the SDK.
     */
    private void showActivityListByTypesAndExtend(String message) {
        RequestActivityShowActivityListByTypesAndExtend bean = JsonUtils.fromJson(message, RequestActivityShowActivityListByTypesAndExtend.class);
        if (bean == null) {
            return;
        }
        // The request's web view id is handed to SdkBridge before the SDK is asked to show
        // anything, so it is already set when the listener fires.
        callback.setWebContext(bean.webViewId);
        ActivitySDK.getInstance().showActivityListByTypesAndExtend(activity, bean.getTypeList(), bean.getExtendParams(), new ActivitySDK.OnShowActivityListByTypeListener() {


            @Override
            public void onFail(int code, String msg) {

                // Failure reports false with the SDK code and message; the success path below
                // reports true, code 0 and a null message.
                callback.showActivityListByTypesAndExtend(false, code, msg);
            }

            @Override
            public void onSuccess() {

                callback.showActivityListByTypesAndExtend(true, 0, null);
            }
        });
    }


    /**
     * Same flow as the extended variant, minus extend parameters; results go to
     * SdkBridge.showActivityListByTypes.
     */
    private void showActivityListByTypes(String message) {
        RequestActivityTypeList bean = JsonUtils.fromJson(message, RequestActivityTypeList.class);
        if (bean == null) {
            return;
        }
        callback.setWebContext(bean.webViewId);
        ActivitySDK.getInstance().showActivityListByTypes(activity, bean.getTypeList(), new ActivitySDK.OnShowActivityListByTypeListener() {


            @Override
            public void onFail(int code, String msg) {
                callback.showActivityListByTypes(false, code, msg);
            }

            @Override
            public void onSuccess() {

                callback.showActivityListByTypes(true, 0, null);
            }
        });
    }

    /**
     * Results are reported as (success, data, code, msg): data is null on failure, and code is 0
     * with a null msg on success.
     */
    private void getActivityAwardsList(String message) {
        RequestActivityTypeList bean = JsonUtils.fromJson(message, RequestActivityTypeList.class);
        if (bean == null) {
            return;
        }
        Log.i("ActivitySDKBridge", "getActivityAwardsList: typeList = " + bean.getTypeList().toString());
        ActivitySDK.getInstance().getActivityAwardsList(activity,
                bean.getTypeList(), new ActivitySDK.OnActivityAwardsListListener() {
                    @Override
                    public void onFail(int code, String msg) {
                        callback.activitySDKGetActivityAwardsList(false, null, code, msg);
                    }

                    @Override
                    public void onSuccess(String data) {
                        callback.activitySDKGetActivityAwardsList(true, data, 0, null);
                    }
                });
    }

    /**
     * Fetches, rather than shows, the activities for the requested types, and reports data in the
     * same four-value shape as getActivityAwardsList.
     */
    private void getActivityListByTypes(String message) {
        RequestActivityTypeList bean = JsonUtils.fromJson(message, RequestActivityTypeList.class);
        if (bean == null) {
            return;
        }
        Log.i("ActivitySDKBridge", "getActivityListByTypes: typeList = " + bean.getTypeList().toString());
        ActivitySDK.getInstance().getActivityListByTypes(activity, bean.getTypeList(), new ActivitySDK.OnActivityListByTypeListener() {
            @Override
            public void onFail(int code, String msg) {
                callback.getActivityListByTypes(false, null, code, msg);
            }

            @Override
            public void onSuccess(String data) {
                callback.getActivityListByTypes(true, data, 0, null);
            }
        });
    }


    /**
     * Merges three sources into one GameUserInfo: role and server fields from the JSON, the app id
     * from the constructor, and the uid and token that OneSDK returns at the moment of the call.
     */
    private void setGameUserInfo(String param) {

        RequestGameUserinfo bean = JsonUtils.fromJson(param, RequestGameUserinfo.class);
        if (bean == null) {
            return;
        }
        GameUserInfo.Builder builder = new GameUserInfo.Builder()
                .setAppId(String.valueOf(appId))
                .setUid(OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onesdkGetUserId())
                .setToken(OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onesdkGetToken())
                .setServiceId(bean.getServiceId())
                .setServiceName(bean.getServiceName())
                .setRoleId(bean.getRoleId())
                .setRoleName(bean.getRoleName())
                .setRoleLevel(bean.getRoleLevel())
                .setRoleVip(bean.getRoleVipLevel())
                .setGender(bean.getGender())
                .setOccupation(bean.getOccupation())
                .setUserCharge(bean.getUserCharge())
                .setOfflineDuration(bean.getOffLineDuration())
                .setSect(bean.getSect())
                .setAvatar(bean.getAvatar());
        // The extend map is copied into a new HashMap. When the request has none, setExtendMap is
        // never called and the builder keeps whatever it defaults to.
        if (bean.getExtendMap() != null) {
            builder.setExtendMap(new HashMap<>(bean.getExtendMap()));
        }
        GameUserInfo userInfo = builder.build();
        ActivitySDK.getInstance().setGameUserInfo(activity, userInfo);
        // SdkBridge is notified as soon as setGameUserInfo returns; no result from the SDK is
        // waited for or passed on.
        callback.activitySetGameUserInfo();
    }

    /**
     * Builds the SDK config from the request: width, height, x and y go through WindowUtil.toPx;
     * channel and media ids come from OneSDK. The web security domain string has all whitespace
     * removed and is split on commas, so " a.com, b.com" becomes ["a.com", "b.com"]; a null string
     * stays null.
     */
    private void setupSDK(String param) {

        RequestActivityInit activityInit = JsonUtils.fromJson(param, RequestActivityInit.class);
        if (activityInit == null) {
            return;
        }
        // WebView配置Json
        ActivityConfig config = new ActivityConfig.Builder()
                .addSignInfo(String.valueOf(appId), signKey)
                .setSize(WindowUtil.toPx(activity, activityInit.getWidth()), WindowUtil.toPx(activity, activityInit.getHeight()))
                .setPosition(WindowUtil.toPx(activity, activityInit.getX()), WindowUtil.toPx(activity, activityInit.getY()))
                .setIsSurvey(activityInit.isSurvey())
                .setBackgroundColorHex(activityInit.getBgColor())
                .setSupportZoom(activityInit.isSupportZoom())
                .setWebSecurityDomains(activityInit.getWebSecurityDomains() != null ? activityInit.getWebSecurityDomains().replaceAll("\\s+", "").split(",") : null)
                .setSupportDomStorage(activityInit.isSupportDomStorage())
                .setChannelId(String.valueOf(OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onesdkGetChannelId()))
                .setMediaId(String.valueOf(OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onesdkGetSubchannelId()))
                .setCanTouchOutside(activityInit.isCanTouchOutside())
                .setBarStyle(activityInit.getBarStyle())
                .setCutOutAdapt(activityInit.isCutOutAdapt())
                .setMomentDomain(activityInit.getMomentDomain())
                .setCosDomain(activityInit.getCosDomain())
                .setMomentEnable(activityInit.isMomentEnable())
                .setSdkType(activityInit.getSdkType())
                .setServiceEnable(activityInit.isServiceEnable())
                .setUploadImageSize(activityInit.getUploadImageSize())
                .setUploadVideoSize(activityInit.getUploadVideoSize())
                .setUploadFileSize(activityInit.getUploadFileSize())
                .setOnJsActionListener(new ActivitySDK.OnJsActionListener() {
                    // The SDK calls this when the page asks native for something. The returned
                    // ResultCallBack is parked here until responseToJs answers it.
                    @Override
                    public void onJsAction(String action, ResultCallBack callBack) {
                        // The current time in milliseconds, raised past the previous id when needed,
                        // becomes the action id as a string. JS must send this exact value back as
                        // actionId in responseToJs to reach the stored callback.
                        long now = System.currentTimeMillis();
                        String id;
                        // For example, two actions in the same millisecond, with now = 1000 and
                        // lastActionId = 1000, get ids "1000" and then "1001".
                        synchronized (ActivityBridge.this) {
                            lastActionId = Math.max(now, lastActionId + 1);
                            id = String.valueOf(lastActionId);
                        }
                        LogUtil.debug("ActivitySDKBridge", "onJsAction: " + action + "---" + id);
                        // The callback is stored before SdkBridge learns the id, so the entry
                        // already exists when any response for that id arrives.
                        putCallback(id, callBack);
                        if (callback != null) {
                            callback.onJsAction(id, action);
                        }
                    }
                })
                .setOnWebCloseListener(new ActivitySDK.OnWebCloseListener() {
                    @Override
                    public void onWebClose() {

                        LogUtil.debug("ActivitySDKBridge", "onWebClose: ");
                        // The WebCloseEvent goes out on the event bus before SdkBridge.onWebClose.
                        // Survey pages opened by openSurveys do not post this event.
                        LiveEventBus.get(WebCloseEvent.class).post(new WebCloseEvent());
                        if (callback != null) callback.onWebClose();
                    }
                })
                .build();
        // SdkBridge.setupSDK is called only after init has returned with the full config.
        ActivitySDK.getInstance().init(activity, config);
        callback.setupSDK();
    }

    /**
     * Puts under the given id, overwriting any previous entry. Ids from onJsAction never repeat
     * within an instance, so that path never overwrites.
     */
    void putCallback(String actionId, ResultCallBack callBack) {
        if (callbacks == null) {
            callbacks = new HashMap<>();
        }
        callbacks.put(actionId, callBack);
    }

    /**
     * Shows a web page for the request's url. With a config block, background color, touch-outside
     * and bar style are applied through ActivityWebViewConfig; without one, the plain url overload
     * is used. The web view id reaches SdkBridge first in either case.
     */
    private void load(String param) {
        RequestActivityShowWithUrl config = JsonUtils.fromJson(param, RequestActivityShowWithUrl.class);
        if (config == null) {
            return;
        }
        RequestActivityShowWithUrl.ConfigBean configBean = config.config;
        callback.setWebContext(config.webViewId);

        if (configBean != null) {
            ActivityWebViewConfig activityWebViewConfig = new ActivityWebViewConfig.Builder().setBackgroundColorHex(configBean.bgColor)
                    .setCanTouchOutside(configBean.canTouchOutside)
                    .setBarStyle(configBean.barStyle)
                    .setUrl(config.url)
                    .build();
            ActivitySDK.getInstance().showWebViewWithConfig(activity, activityWebViewConfig);
        } else {
            ActivitySDK.getInstance().showWebViewWithUrl(activity, config.url);
        }
    }

    /**
     * Has the same branching as load, but uses the survey APIs, each given a close listener and a
     * finish listener that report straight to SdkBridge.
     */
    private void openSurveys(String param) {
        final RequestActivityShowWithUrl config = JsonUtils.fromJson(param, RequestActivityShowWithUrl.class);
        if (config == null) {
            return;
        }
        RequestActivityShowWithUrl.ConfigBean configBean = config.config;
        callback.setWebContext(config.webViewId);

        if (configBean != null) {
            ActivityWebViewConfig activityWebViewConfig = new ActivityWebViewConfig.Builder().setBackgroundColorHex(configBean.bgColor)
                    .setCanTouchOutside(configBean.canTouchOutside)
                    .setBarStyle(configBean.barStyle)
                    .setUrl(config.url).build();
            ActivitySDK.getInstance().showSurveyConfig(activity, activityWebViewConfig, new ActivitySDK.OnWebCloseListener() {

                @Override
                public void onWebClose() {
                    // Goes straight to SdkBridge.onWebClose, bypassing the close listener set up
                    // in setupSDK.
                    callback.onWebClose();
                    Log.d("showSurveyUrl", "onWebClose");
                }
            }, new ActivitySDK.OnSurveyFinishListener() {

                @Override
                public void onSurveyFinish(String surveyId, String answerId) {
                    // The web view id captured from the request is returned with the survey and
                    // answer ids, so the finish can be matched to the web view that opened it.
                    callback.showSurveyUrl(surveyId, answerId, config.webViewId);
                    Log.d("showSurveyUrl", "onSurveyFinish surveyId=" + surveyId + " answerId=" + answerId);
                }
            });

        } else {

            ActivitySDK.getInstance().showSurveyUrl(activity, config.url, new ActivitySDK.OnWebCloseListener() {

                @Override
                public void onWebClose() {
                    callback.onWebClose();
                    Log.d("showSurveyUrl", "onWebClose");
                }
            }, new ActivitySDK.OnSurveyFinishListener() {

                @Override
                public void onSurveyFinish(String surveyId, String answerId) {
                    // The url-only branch reports the same three values but logs nothing.
                    callback.showSurveyUrl(surveyId, answerId, config.webViewId);

                }
            });
        }
    }

    /**
     * Takes no parameters from JS; the app id as a string is the only input.
     */
    private void getActivityList() {
        ActivitySDK.getInstance().getActivityList(activity, String.valueOf(appId), new ActivitySDK.OnActivityListListener() {
            @Override
            public void onActivityList(boolean success, String data) {
                callback.getActivityList(success, data);
            }
        });
    }

    /**
     * Looks up one activity by the id in the request; the listener's own data string replaces the
     * parsed request in scope, and that string is what gets forwarded.
     */
    private void getActivityDetail(String param) {
        RequestActivityGetDetailData data = JsonUtils.fromJson(param, RequestActivityGetDetailData.class);
        if (data == null) {
            return;
        }
        ActivitySDK.getInstance().getActivityDetail(activity, String.valueOf(appId), data.getActivityId(), new ActivitySDK.OnActivityDetailListener() {
            @Override
            public void onActivityDetail(boolean success, String data) {
                callback.getActivityDetail(success, data);
            }
        });
    }

    /**
     * Issues an SDK-mediated request to the given url for this app. The params map is copied into
     * a new HashMap, and the encrypt and GET flags are passed as sent.
     */
    private void getActivityData(String param) {
        RequestActivityGetActivityData data = JsonUtils.fromJson(param, RequestActivityGetActivityData.class);
        if (data == null) {
            return;
        }
        ActivitySDK.getInstance().getActivityData(activity,
                data.getUrl(),
                String.valueOf(appId),
                new HashMap<>(data.getParams()),
                data.isEncrypt(),
                data.isGet(),
                new ActivitySDK.OnActivityDataListener() {
                    @Override
                    public void onActivityData(boolean success, String data) {
                        callback.getActivityData(success, data);
                    }
                });
    }

    /**
     * The parsed bean is used only as a gate: if the JSON does not parse, nothing is sent. When it
     * does, the raw param string itself goes to nativeToJs, and the page's reply goes to
     * SdkBridge.sendEventToJs.
     */
    private void sendEventToJs(String param) {
        RequestActivitySendEventToJs data = JsonUtils.fromJson(param, RequestActivitySendEventToJs.class);
        if (data == null) {
            return;
        }
        ActivitySDK.getInstance().nativeToJs(param, new ActivitySDK.OnJsResponseListener() {
            @Override
            public void onJsResponse(String data) {
                callback.sendEventToJs(data);
            }
        });
    }

    /**
     * js 回调
     *
     * @param param 执行参数
     */
    public int responseToJs(String param) {
        // Returns -1 when the JSON does not parse or no page action has ever been stored.
        // Otherwise it returns 0 as soon as the lookup is queued, before it runs, so 0 does not
        // mean an id matched.
        final RequestActivityResponseToJs response = JsonUtils.fromJson(param, RequestActivityResponseToJs.class);
        if (response == null) {
            return -1;
        }

        if (callbacks == null) {
            return -1;
        }

        // An empty or unknown action id is dropped silently. A matched callback gets the response
        // and is then removed, so a second response with the same id finds nothing. An id stored
        // with a null callback is left in the map.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                String actionId = response.getActionId();
                if (TextUtils.isEmpty(actionId)) {
                    return;
                }
                if (!callbacks.containsKey(actionId)) {
                    return;
                }
                ResultCallBack listener = callbacks.get(actionId);
                if (listener != null) {
                    listener.onResult(response.getResponse());
                    callbacks.remove(actionId);
                }
            }
        });
        return 0;
    }

    /**
     * 关闭界面
     */
    private void close() {
        // Delegates entirely to the SDK's close.
        ActivitySDK.getInstance().close();
    }


}
