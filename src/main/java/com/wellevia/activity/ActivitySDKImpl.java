/*
 * Implements the SDK's public facade. An init call stores one ActivityConfig and sets up the
 * identity, domain, upload, moment and chat modules. The show methods then route each URL to a
 * standalone web activity, an embedded view or a shared dialog. The data methods pass the stored
 * config and its signing values to the platform, request, forum and redeem managers. The stored
 * config is shared mutable state: show and survey calls rewrite its survey listeners, survey flag
 * and bar style before a page opens, while a per-call web view config is merged into a freshly
 * built copy. Calls that drive web views from any thread are posted to a main-looper handler that
 * init creates, so init must come first.
 */
package com.wellevia.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.wellevia.activity.bean.open.ActivityWebViewConfig;
import com.wellevia.activity.bean.open.AlbumEditorInfo;
import com.wellevia.activity.bean.open.DeeplinkBean;
import com.wellevia.activity.bean.open.SocialForumShareImgInfo;
import com.wellevia.activity.chat.ChatApi;
import com.wellevia.activity.callback.ActivityListCallbackManager;
import com.wellevia.activity.c.ActivityStatsHelper;
import com.wellevia.activity.c.ImageShareManager;
import com.wellevia.activity.c.UrlParamChecker;
import com.wellevia.activity.track.ActionTracker;
import com.wellevia.activity.dfga.DfgaManager;
import com.wellevia.activity.f.ActivityDialog;
import com.wellevia.activity.helper.ActivityDialogHolder;
import com.wellevia.activity.jsbridge.WebViewBridgeManager;
import com.wellevia.activity.manager.ActivityPlatformManager;
import com.wellevia.activity.manager.ActivityRequestManager;
import com.wellevia.activity.manager.AppInfoManager;
import com.wellevia.activity.manager.AppIdentityManager;
import com.wellevia.activity.manager.DomainManager;
import com.wellevia.activity.manager.ForumManager;
import com.wellevia.activity.manager.PermissionManager;
import com.wellevia.activity.manager.ResponseFactory;
import com.wellevia.activity.manager.ServiceInitManager;
import com.wellevia.activity.models.GameUserInfo;
import com.wellevia.activity.models.GameUserInfoHolder;
import com.wellevia.activity.moment.IGameMomentCallback;
import com.wellevia.activity.moment.WMGameMoments;
import com.wellevia.activity.offline.OfflineMaterialCache;
import com.wellevia.activity.open.sub.AlbumAPI;
import com.wellevia.activity.open.sub.ConfigAPI;
import com.wellevia.activity.open.sub.CosAPI;
import com.wellevia.activity.open.sub.MomentAPI;
import com.wellevia.activity.open.sub.VoiceAPI;
import com.wellevia.activity.redeem.RedeemManager;
import com.wellevia.activity.uniwebview.UniWebViewManager;
import com.wellevia.activity.utils.ActivityConstants;
import com.wellevia.activity.utils.BitmapUtil;
import com.wellevia.activity.utils.JsonBuilder;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.PageStatsReporter;
import com.wellevia.activity.utils.TraceLogger;
import com.wellevia.activity.utils.UrlUtils;
import com.wellevia.activity.video.live.LiveInnerConfig;
import com.wellevia.activity.video.live.LiveShowConfig;
import com.wellevia.activity.video.live.LiveShowManager;
import com.wellevia.activity.video.vod.IVodShowListener;
import com.wellevia.activity.video.vod.VodPlayerController;
import com.wellevia.activity.widget.ActWebViewActivity;
import com.wellevia.activity.widget.ActivityView;
import com.wellevia.permission.newapi.PermissionUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * activity sdk control center.
 */
public class ActivitySDKImpl implements IActivity {

    /**
     * Global config stored by init(ActivityConfig). The show methods, setUniWebView and
     * buildActivityConfig read it directly, so init must run before them. The data methods check
     * it for null and fall back to null signing values.
     */
    private ActivityConfig config;
    /**
     * Bar style captured at init, before any survey call changes config.barStyle to 2, so that
     * non-survey shows can restore it.
     */
    private int defaultBarStyle;
    /**
     * Main-looper handler created in init. While it is null, nativeToJs, closeUniWebView and
     * setScreenOrientation do nothing and report nothing.
     */
    private Handler mainHandler;

    /**
     * Builds a per-view ActivityConfig. Size, position, touch-outside, background hex and bar
     * style come from webViewConfig; the rest is copied from this.config, so init must have run
     * first. Sign info comes from AppIdentityManager, not from mSignatureInfo.
     */
    private ActivityConfig buildActivityConfig(ActivityWebViewConfig webViewConfig) {
        ActivityConfig.Builder builder = new ActivityConfig.Builder();
        builder.setSize(webViewConfig.width, webViewConfig.height);
        builder.setPosition(webViewConfig.x, webViewConfig.y);
        builder.setCanTouchOutside(webViewConfig.canTouchOutside);
        builder.setBackgroundColorHex(webViewConfig.bgColorHex);
        builder.setBarStyle(webViewConfig.barStyle);
        // The flag is ORed, so a per-view config can turn the service on but cannot turn off one
        // enabled globally; for example, per-view false with global true gives true.
        builder.setServiceEnable(webViewConfig.serviceEnable || this.config.serviceEnable);
        builder.setSupportZoom(config.mIsSupportZoom);
        builder.setSupportDomStorage(config.mIsSupportDomStorage);
        builder.setWebSecurityDomains(config.mWebSecurityDomains);
        builder.setOnJsActionListener(config.mOnJsActionListener);
        builder.setOnWebCloseListener(config.mOnWebCloseListener);
        builder.setIsSurvey(config.isSurvey);
        builder.setBackgroundColor(config.mBgColor);
        builder.setBackgroundImage(config.mBgImage);
        builder.setErrorImage(config.mErrorImage);
        builder.setOfflineEnable(config.offlineEnable);
        builder.setCutOutAdapt(config.cutOutAdapt);
        builder.setMediaId(config.mMediaId);
        builder.setChannelId(config.mChannelId);
        // init fills AppIdentityManager from the first entry of mSignatureInfo, so this pair
        // matches that entry unless AppIdentityManager was set up elsewhere.
        builder.addSignInfo(
                AppIdentityManager.getInstance().getAppId(),
                AppIdentityManager.getInstance().getAppKey()
        );
        builder.setSdkType(config.sdkType);
        builder.setChannelType(config.channelType);
        // A null header map adds nothing. Otherwise each key is copied by lookup, so entries are
        // carried over one by one into the new config.
        if (config.mHeaderInfo != null) {
            Set<String> keySet = config.mHeaderInfo.keySet();
            for (String key : keySet) {
                builder.addHeadInfo(key, config.mHeaderInfo.get(key));
            }
        }
        return builder.build();
    }

    /**
     * Maps type codes to runtime permissions: 10 record audio, 11 camera, 101 read storage, 102
     * write storage. Returns 0 when granted and -1 when not. A null activity, or an unknown type
     * on API 23 and above, gives -501. Below API 23 every type, known or not, returns 0.
     */
    @Override
    public int checkPermissionStatus(Activity activity, int permissionType) {
        Logger.d("wp_log_console_wellevia",
            "ActivitySDKImpl checkPermissionStatus permissionType = " + permissionType);
        if (activity == null) {
            return -501;
        }
        int buildSdkInt = Build.VERSION.SDK_INT;
        Logger.d("wp_log_console_wellevia",
            "ActivitySDKImpl Build.VERSION.SDK_INT = " + buildSdkInt);
        // checkSelfPermission exists only from API 23 (M), which is why older releases skip the
        // check entirely.
        if (buildSdkInt >= Build.VERSION_CODES.M) {
            if (permissionType == 10) {
                return activity.checkSelfPermission(Manifest.permission.RECORD_AUDIO)
                    != PackageManager.PERMISSION_GRANTED
                    ? -1
                    : 0;
            } else if (permissionType == 11) {
                return activity.checkSelfPermission(Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED
                    ? -1
                    : 0;
            } else if (permissionType == 101) {
                return activity.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED
                    ? -1
                    : 0;
            } else if (permissionType == 102) {
                return activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED
                    ? -1
                    : 0;
            }
        } else {
            // api<23，直接返回成功
            return 0;
        }
        // Reached only on API 23 or above with a type other than 10, 11, 101 or 102.
        return -501;
    }

    /**
     * Opens the system app-details settings screen for the host package so the user can grant
     * permissions by hand. A failure to start it is caught and only logged, and the caller is not
     * told.
     */
    @Override
    public void jumpToPermissionSetting(Activity activity) {
        Logger.d("wp_log_console_wellevia",
            "ActivitySDKImpl jumpToPermissionSetting activity = " + activity);
        if (activity == null) {
            return;
        }
        try {
            Intent appInfoIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + activity.getPackageName()));
            // 0x101 is the request code the activity's onActivityResult receives when the user
            // returns from settings.
            activity.startActivityForResult(appInfoIntent, 0x101);
        } catch (Exception e) {
            Logger.d("wp_log_console_wellevia",
                "ActivitySDKImpl jumpToPermissionSetting e = " + e.getMessage());
        }
    }

    /**
     * The signing key is looked up in mSignatureInfo with token as the map key, so it stays null
     * unless token equals an app id registered at init. The boolean before isUseCache is fixed to
     * true. Any exception is printed and swallowed, so the listener may then never be called.
     */
    @Override
    public void getSocialForumData(Context context, String code, String token, HashMap<String, String> forumType, boolean isUseCache, ActivitySDK.OnActivityDataListener listener) {
        // Runs before the request so that AppInfoManager is initialised even if the caller skipped
        // init(Context, ActivityConfig).
        preloadCache(context);
        try {
            String signKey = null;
            String mediaId = null;
            String channelId = null;
            if (config != null) {
                if (config.mSignatureInfo != null) {
                    signKey = config.mSignatureInfo.get(token);
                }
                channelId = config.mChannelId;
                mediaId = config.mMediaId;
            }
            Logger.d("wp_log_console_wellevia", "ActivitySDKImpl getForumData channelId="
                    + channelId + " mediaId=" + mediaId);

            ForumManager.getInstance().getForumData(
                    context,
                    code,
                    token,
                    signKey,
                    forumType,
                    true,
                    isUseCache,
                    channelId,
                    mediaId,
                    listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Validates the share info, hands it to ImageShareManager, then opens shareUrl through
     * showWebViewWithUrl, so prepare runs before the page is shown. Input errors reach the
     * listener as -501.
     */
    @Override
    public void graphicClippingAndShareSocialForumWithUrl(Activity activity, String shareUrl, SocialForumShareImgInfo shareImgInfo, ActivitySDK.IOnOpenShareCommunityWithUrlListener listener) {
        Logger.d("wp_log_console_wellevia", "ActivitySDKImpl getRolesWithServerId url ="
                + shareUrl + " info ="
                + shareImgInfo);

        if (shareImgInfo == null || TextUtils.isEmpty(shareUrl)) {
            if (listener != null) {
                listener.onFail(-501,
                        "info is null. or url is empty.");
            }
            return;
        }
        // Fails only when a path is given, no bytes are present and the file does not exist, so
        // bytes take precedence over a bad path. For example, a missing path with 10 bytes passes,
        // while the same path with null or empty bytes gives -501.
        if (!TextUtils.isEmpty(shareImgInfo.getFilePath()) &&
                ((shareImgInfo.getFileBytes() == null || shareImgInfo.getFileBytes().length == 0)) &&
                !(new File(shareImgInfo.getFilePath()).exists())) {
            if (listener != null) {
                listener.onFail(-501,
                        "info.getFilePath : file not exists.");
            }
            return;
        }
        // The listener goes to ImageShareManager here; this method itself reports no success.
        ImageShareManager.getInstance().prepare(shareImgInfo,listener);
        showWebViewWithUrl(activity, shareUrl);
    }

    /**
     * Called at the start of many public entry points. A null context is skipped and any exception
     * is printed, so callers never fail at this step.
     */
    private void preloadCache(Context context) {
        if (context == null) {
            return;
        }
        try{
            AppInfoManager.getInstance().init(context);
        }catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 自动登录
     */
    private void autoLogin(final Context context, final String uid, final String token) {
        // Skipped unless init stored a config with momentEnable set. Both callbacks only log, so a
        // failed login is never reported to the caller of setGameUserInfo.
        if (context == null || this.config == null || this.config.momentEnable == false) {
            return;
        }
        Logger.d("wp_log_console_wellevia", "ActivitySDKImpl autoLogin uid=" + uid);
        WMGameMoments.getInstance().login(context, uid, token, new IGameMomentCallback.LoginCallback() {
            @Override
            public void onSuccess() {
                Logger.d("wp_log_console_wellevia", "ActivitySDKImpl login success");
            }

            @Override
            public void fail(int code, String msg) {
                Logger.d("wp_log_console_wellevia", "ActivitySDKImpl login fail code=" + code + ", msg=" + msg);
            }
        });
    }

    /**
     * @param skipAppKey true 时跳过 {@link #preloadCache(Context)}
     */
    private void initSdkModules(Context context, boolean skipAppKey) {
        // Throws NullPointerException on a null context. It also needs this.config to be set,
        // because config.mDfgaInterface is read below.
        Objects.requireNonNull(context, "context can't be null!!!");
        if (!skipAppKey) {
            preloadCache(context);
        }

        // The managers are given the application context rather than the Activity the caller
        // passed in.
        Context appContext = context.getApplicationContext();
        ResponseFactory.getInstance().init(appContext);
        PermissionManager.getInstance().init(appContext);
        DfgaManager.getInstance().init(config.mDfgaInterface);
        ServiceInitManager.getInstance().init(appContext);
    }

    /**
     * Show Url in a dialog.
     *
     * @param url      Url to show.
     */
    void showUrl(Activity activity, String url, Map<String, String> params) {
        showUrlWithConfig(activity, url, params, null);
    }

    /**
     * Show Url in a dialog config
     *
     * @param config   可为 null，为 null 时使用全局配置
     */
    void showUrlWithConfig(Activity activity, String url, Map<String, String> params, ActivityWebViewConfig config) {
        // Computed once before any work. A dialog held by openPermanentWebView counts as shown,
        // which changes both the blocking rule and the choice of target below.
        boolean dialogShown = ActivityDialogHolder.getInstance().getDialog() != null;

        // 拦截是否可以展示
        if (PageStatsReporter.isBlockedUrl(url, params)) {
            // Blocked URLs are dropped when no dialog is held. When one is held, only chat pages
            // are dropped; any other blocked URL falls through and loads into that dialog.
            if (!dialogShown) {
                return;
            }

            if (UrlParamChecker.isChatPage(params)) {
                Logger.d("showUrl vip chatPage, can't open by instance webview");
                return;
            }
        }

        // Module setup runs again on every show with the activity as context. Passing true skips
        // preloadCache here.
        initSdkModules(activity, true);
        DfgaManager.getInstance().trackPage(url, "sdkweb");
        Logger.d("wp_log_console_wellevia", "web load url:" + url);
        // There are three targets: an ActivityView for activity-view URLs, the held dialog reused
        // in place, or a newly opened dialog.
        if (UrlParamChecker.isActivityViewUrl(params)) {
            TraceLogger.log(TraceLogger.VIEW_TAG,
                    "start to create activity view.");
            ActivityView.newInstance(activity,
                    url, params,
                    webWithConfig(config));
        } else {
            TraceLogger.log(TraceLogger.DIALOG_TAG,
                    "start to create activity dialog.");

            if (dialogShown) {
                // The holder's dialog is cast to ActivityDialog, which is the type
                // openPermanentWebView stores there.
                ActivityDialog activityDialog = (ActivityDialog) ActivityDialogHolder.getInstance().getDialog();
                // The held dialog gets the new config before loading. loadUrl's boolean result
                // then decides between showing the web view and showing the error view.
                activityDialog.setConfig(webWithConfig(config));
                boolean urlLoaded = activityDialog.loadUrl(url);
                activityDialog.setFlags(UrlParamChecker.isCloseable(params), UrlParamChecker.isBgTransparent(params));
                activityDialog.setHalfScreen(UrlParamChecker.isHalfScreen(params));
                if (urlLoaded) {
                    activityDialog.showWebView();
                } else {
                    activityDialog.showError();
                }
            } else {
                ActivityDialog.openDialog(activity,
                        url, params,
                        webWithConfig(config));
            }
        }
        TraceLogger.log(TraceLogger.DIALOG_TAG,
                "finish creating activity dialog and show.");
    }

    /**
     * A null config returns the shared this.config object itself, so survey flags and bar style
     * written by the show methods apply directly. A non-null config yields a new object in which
     * bar style comes from the per-view config, while isSurvey and the listeners are still copied
     * from this.config.
     */
    private ActivityConfig webWithConfig(ActivityWebViewConfig config) {
        if (config != null) {
            return buildActivityConfig(config);
        }
        return this.config;
    }

    /**
     * Stores the config through init(config), which throws on null, and then sets up modules that
     * need a context. A null context returns right after storing the config.
     */
    @Override
    public void init(Context context, ActivityConfig config) {
        this.init(config);
        Log.d("wp_log_console_wellevia", "context = " + context);
        if (context == null) {
            return;
        }
        preloadCache(context);

        // A null or empty signature map returns here. That also skips the offline preload, the
        // start report, album, chat and initSdkModules below.
        if (config.mSignatureInfo == null || config.mSignatureInfo.isEmpty()) {
            return;
        }
        // Only the first entry from the map's iterator is used. With several entries, which one
        // comes first depends on the map implementation.
        Map.Entry<String, String> appIdKeyEntry = config.mSignatureInfo.entrySet().iterator().next();
        if(appIdKeyEntry != null) {
            Logger.d("Init cos and moment appId = " + appIdKeyEntry.getKey());
            // Order matters: identity first, then domains, then MomentAPI and CosAPI, which read
            // their hosts from DomainManager.
            AppIdentityManager.getInstance().init(context, appIdKeyEntry.getKey(),
                    appIdKeyEntry.getValue(), config.sdkType,config.channelType);
            // The domain must be set up after AppIdentityManager and before MomentAPI and CosAPI read
            // their hosts from DomainManager.
            DomainManager.getInstance().initDomain();
            if(config.momentEnable){
                MomentAPI.getInstance().init(context, appIdKeyEntry.getKey(), appIdKeyEntry.getValue(),
                        DomainManager.getInstance().getMomentHost());
            }
            // Upload size limits, media and channel ids, and the full signature map come from
            // this.config, which is the same object as config once init(config) has run.
            CosAPI.getInstance().init(context, appIdKeyEntry.getKey(), appIdKeyEntry.getValue(), config.sdkType
                    ,config.channelType,DomainManager.getInstance().getCosHost(),
                    this.config.uploadImageSize,this.config.uploadVideoSize, this.config.uploadFileSize,this.config.mChannelId, this.config.mMediaId, this.config.mSignatureInfo);
        }
        // Reached only when a signature entry exists, so offline preload and the start report need
        // at least one app id/key pair.
        OfflineMaterialCache.getInstance().preload();
        ActivityStatsHelper.reportStart();

        if (config.cutAlbumVideoEnable) {
            AlbumAPI.getInstance().initCropVideoLicence();
        }
        if (config.serviceEnable) {
            ChatApi.getInstance().init(context);
        }
        // Runs last with skipAppKey false, so preloadCache runs a second time for the same
        // context.
        initSdkModules(context, false);
    }

    /**
     * Stores the config without touching any context-based module. The log line tolerates null,
     * but requireNonNull then throws. Each call replaces the stored config and creates a new main
     * handler.
     */
    @Override
    @Deprecated
    public void init(ActivityConfig config) {

        Log.d("wp_log_console_wellevia", "debug = " + (config == null ? "null" : config.mDebug));

        Objects.requireNonNull(config, "config can't be null!!!");
        this.config = config;
        defaultBarStyle = config.barStyle;
        mainHandler = new Handler(Looper.getMainLooper());

        Logger.init(this.config.mDebug);
    }

    @Override
    public void bindUniWebViewToBridge() {
        Logger.d("wp_log_console_wellevia",
            "ActivitySDKImpl bindUniWebViewToBridge");
        UniWebViewManager.getInstance().bindUniWebViewToBridge();
    }

    /**
     * Sends only while at least one web view id is registered. The send is posted to the main
     * thread, where Android requires WebView calls to be made; with no handler the message is
     * dropped.
     */
    @Override
    public void nativeToJs(String jsonString) {
        Logger.d("nativeToJs String json =" + jsonString);
        if (ActivityDialogHolder.getInstance().getWebViewIds().size() > 0) {
            if (mainHandler != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        WebViewBridgeManager.getInstance().nativeToJs(jsonString);
                    }
                });
            }
        } else {
            Logger.e("please show activity url first!!!");
        }
    }


    /**
     * Same gating and posting as the single-argument form. The response listener is handed to
     * WebViewBridgeManager, which is responsible for calling it.
     */
    @Override
    public void nativeToJs(final String jsonString, final ActivitySDK.OnJsResponseListener jsResponseListener) {
        Logger.d("nativeToJs String json =" + jsonString);
        if (ActivityDialogHolder.getInstance().getWebViewIds().size() > 0) {
            if (mainHandler != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        WebViewBridgeManager.getInstance().nativeToJs(jsonString, jsResponseListener);
                    }
                });
            }
        } else {
            Logger.e("please show activity url first!!!");
        }
    }

    /**
     * An empty or null type throws IllegalArgumentException, unlike nativeToJsUseJSON, which only
     * logs. The JSON is built by JsonBuilder and sent through nativeToJs(String), which checks the
     * registered ids again.
     */
    @Override
    @Deprecated
    public void nativeToJs(String type, String data) {
        if (TextUtils.isEmpty(type)) {
            Logger.e("wp_log_console_wellevia", "nativeToJs type can't be null!!!");
            throw new IllegalArgumentException("type can't be null!!!");
        }
        if (ActivityDialogHolder.getInstance().getWebViewIds().size() > 0) {
            String json = JsonBuilder.buildJson(type, data);
            this.nativeToJs(json);
        } else {
            Logger.e("please show activity url first!!!");
        }
    }

    /**
     * An empty type is logged and ignored. Otherwise this builds JSON from the map and follows the
     * same path as nativeToJs(String).
     */
    @Override
    public void nativeToJsUseJSON(String type, HashMap<String, Object> dataMap) {
        Logger.d("nativeToJsUseJSON String type =" + type);
        if (TextUtils.isEmpty(type)) {
            Logger.e("wp_log_console_wellevia", "nativeToJsUseJSON type can't be null!!!");
            return;
        }
        if (ActivityDialogHolder.getInstance().getWebViewIds().size() > 0) {
            String json = JsonBuilder.buildJson(type, dataMap);
            this.nativeToJs(json);
        } else {
            Logger.e("wp_log_console_wellevia", "please show activity url first!!!");
        }
    }

    /**
     * The listener is stored in ActivityListCallbackManager before the list opens. A later show
     * that handleUrl rejects clears it again.
     */
    @Override
    public void showActivityListByTypes(Activity activity, List<Integer> actionList,
        ActivitySDK.OnShowActivityListByTypeListener listener) {
        preloadCache(activity);
        ActivityListCallbackManager.getInstance().setListener(listener);
        ActivityPlatformManager.getInstance().openActivityListByType(this.config, activity,
            actionList);
    }

    /**
     * Unlike showActivityListByTypes, the listener is passed straight to the platform manager, not
     * stored in ActivityListCallbackManager.
     */
    @Override
    public void getActivityListByTypes(Activity activity, List<Integer> actionList,
        ActivitySDK.OnActivityListByTypeListener listener) {
        preloadCache(activity);
        ActivityPlatformManager.getInstance().getActivityListByType(this.config,
            activity, actionList, listener);
    }

    @Override
    public void getArticleMaterialActIdListWithAppId(String requestAppId,
            List<String> approveAppIdList, ActivitySDK.OnGetArticleMaterialActIdListListener listener) {
        ActivityPlatformManager.getInstance().getArticleMaterialActIdListWithAppId(requestAppId, approveAppIdList, listener);
    }

    /**
     * 获取文章素材状态
     * @param actIdList 活动actId列表
     * @param listener 返回监听listener
     */
    @Override
    public void getActivityMaterialActIdExist(List<String> actIdList,
            ActivitySDK.OnGetArticleMaterialStatusListListener listener) {
        ActivityPlatformManager.getInstance().getActivityMaterialActIdExist(actIdList, listener);
    }

    /**
     * 按类型获取活动奖励状态
     * @param context context
     * @param actionTypeList actionTypeList
     * @param listener 返回监听listener
     */
    @Override
    public void getActivityAwardsStatusWithType(Context context,
            List<String> actionTypeList,
            ActivitySDK.OnActivityDataListener listener) {
        // Passes the shared config without calling preloadCache first.
        ActivityPlatformManager.getInstance().getActivityAwardsStatusWithType(config, context, actionTypeList, listener);
    }

	@Override
	public void showActivityListByTypesAndExtend(Activity activity, List<Integer> actionList,
		Map<String, String> extend, ActivitySDK.OnShowActivityListByTypeListener listener){
		// Same flow as showActivityListByTypes, plus the extra map forwarded to the platform
		// manager.
		preloadCache(activity);
		ActivityListCallbackManager.getInstance().setListener(listener);
		ActivityPlatformManager.getInstance().showActivityListByTypesAndExtend(this.config, activity, actionList, extend);
	}


	@Override
	public void cacheActivityListByTypesAndExtend(
			Activity activity, List<Integer> actionList, Map<String, String> extend) {
		// Neither preloadCache nor a listener is involved; only the config, activity and type list
		// are handed over.
		ActivityPlatformManager.getInstance().cacheShowActivityByTypesAndExtend(this.config, activity, actionList, extend);

	}

    @Override
    public void getActivityList(Context context, String type,
        ActivitySDK.OnActivityListListener listener) {
        preloadCache(context);
        ActivityPlatformManager.getInstance().getActivityList(this.config, context, type, listener);
    }

    @Override
    public void getActivityDetail(Context context, String type, String id,
        ActivitySDK.OnActivityDetailListener listener) {
        preloadCache(context);
        ActivityPlatformManager.getInstance().getActivityDetail(this.config, context, type, id,
            listener);
    }

    /**
     * The signing key is found with token as the key into mSignatureInfo, the same lookup as
     * getSocialForumData. Exceptions are printed and swallowed.
     */
    @Override
    public void getActivityData(Context context, String code, String token,
        HashMap<String, String> data,boolean isRefresh,boolean isUseCache,
        ActivitySDK.OnActivityDataListener listener) {
        preloadCache(context);
        try {
            String signKey = null;
            String mediaId = null;
            String channelId = null;
            if (config != null) {
                if (config.mSignatureInfo != null) {
                    signKey = config.mSignatureInfo.get(token);
                }
                channelId = config.mChannelId;
                mediaId = config.mMediaId;
            }
            Logger.d("wp_log_console_wellevia", "ActivitySDKImpl getActivityData channelId="
                + channelId + " mediaId=" + mediaId);

            ActivityRequestManager.getInstance().getActivityData(
                    context,
                    code,
                    token,
                    signKey,
                    data,
                    isRefresh,
                    isUseCache,
                        channelId,
                        mediaId,
                    listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void receiveActivityAwardsWithId(Context context, String id,
            ActivitySDK.OnActivityDataListener listener) {
        // Uses the shared config without calling preloadCache first.
        ActivityPlatformManager.getInstance().receiveActivityAwardsWithId(this.config, context,
                id, listener);
    }

    @Override
    public void getActivityAwardsList(Activity activity, List<Integer> actionList,
        ActivitySDK.OnActivityAwardsListListener listener) {
        preloadCache(activity);
        ActivityPlatformManager.getInstance()
            .getActivityAwardsList(this.config, activity, actionList, listener);

    }

    /**
     * This fixed string is also reported to DfgaManager.initAppInfo in setUniWebView.
     */
    @Override
    public String sdkVersion() {
        return "1.25.0";
    }

    /**
     * Routes the URL from a per-view config. Web-view-activity URLs start ActWebViewActivity. URLs
     * accepted by handleUrl open through showUrlWithConfig with this config merged in. Rejected
     * URLs clear the list listener.
     */
    @Override
    public void showWebViewWithConfig(Activity activity, ActivityWebViewConfig config) {
        Logger.d("wp_log_console_wellevia",
                "ActivitySDKImpl showWebViewWithConfig config = " + config);
        if (activity == null || config == null) {
            return;
        }
        Map<String, String> params=UrlUtils.parseParams(config.url);

        if(UrlParamChecker.isWebViewActivityUrl(params)){
            ActWebViewActivity.start(activity,config.url);
        }else if (ActivityListCallbackManager.getInstance().handleUrl(activity, config.url, params)) {
            // Clears survey listeners and flags and restores the init bar style so that an earlier
            // survey's state is not copied into this page's config.
            this.config.mOnSurveyCloseListener = null;
            this.config.mOnSurveyFinishListener = null;
            this.config.isSurvey = false;
            this.config.barStyle = defaultBarStyle;
            showUrlWithConfig(activity, config.url, params,config);
        } else {
            // The cast selects the setListener overload for list listeners, so the null clears
            // that listener.
            ActivityListCallbackManager.getInstance().setListener((ActivitySDK.OnShowActivityListByTypeListener) null);
        }

    }

    /**
     * Same routing as showWebViewWithConfig, but shows with the global config because showUrl
     * passes null. The URL is parsed before the activity null check.
     */
    @Override
    public void showWebViewWithUrl(Activity activity, String url) {
        Map<String, String> urlParams = UrlUtils.parseParams(url);
        Logger.d("showWebViewWithUrl url = " + url + ", activity = " + activity);

        if (activity == null) {
            return;
        }
        if(UrlParamChecker.isWebViewActivityUrl(urlParams)){
            ActWebViewActivity.start(activity,url);
        }else if (ActivityListCallbackManager.getInstance().handleUrl(activity, url, urlParams)) {
            this.config.mOnSurveyCloseListener = null;
            this.config.mOnSurveyFinishListener = null;
            this.config.isSurvey = false;
            this.config.barStyle = defaultBarStyle;
            showUrl(activity, url, urlParams);
        } else {
            ActivityListCallbackManager.getInstance().setListener((ActivitySDK.OnShowActivityListByTypeListener) null);
        }
    }

    /**
     * A null listener keeps whichever survey listener was set before, rather than clearing it.
     * isSurvey and barStyle 2 stay on the shared config until a later non-survey show resets them.
     */
    @Override
    public void showSurveyConfig(Activity activity, ActivityWebViewConfig config,
            ActivitySDK.OnWebCloseListener mOnSurveyCloseListener,
            ActivitySDK.OnSurveyFinishListener mOnSurveyFinishListener) {
        Logger.d("ActivitySDKImpl showSurveyConfig.");
        if (activity == null || config == null) {
            return;
        }
        preloadCache(activity.getApplicationContext());

        if (mOnSurveyCloseListener != null) {
            this.config.mOnSurveyCloseListener = mOnSurveyCloseListener;
        }
        if (mOnSurveyFinishListener != null) {
            this.config.mOnSurveyFinishListener = mOnSurveyFinishListener;
        }
        this.config.isSurvey = true;
        this.config.barStyle = 2;
        Map<String, String> urlParams = UrlUtils.parseParams(config.url);
        // The per-view config goes through buildActivityConfig, which takes bar style from
        // config.barStyle, not from the 2 set just above.
        showUrlWithConfig(activity, config.url, urlParams, config);
    }

    @Override
    public void showSurveyUrl(Activity activity, String url,
            ActivitySDK.OnWebCloseListener mOnSurveyCloseListener,
            ActivitySDK.OnSurveyFinishListener mOnSurveyFinishListener) {
        // Makes the same survey changes to the shared config as showSurveyConfig, but shows
        // through showUrl, so the global config with barStyle 2 is the one used.
        preloadCache(activity.getApplicationContext());
        Logger.d("ActivitySDKImpl showSurveyUrl.");

        if (mOnSurveyCloseListener != null) {
            this.config.mOnSurveyCloseListener = mOnSurveyCloseListener;
        }
        if (mOnSurveyFinishListener != null) {
            this.config.mOnSurveyFinishListener = mOnSurveyFinishListener;
        }
        this.config.isSurvey = true;
        this.config.barStyle = 2;
        Map<String, String> urlParams = UrlUtils.parseParams(url);
        showUrl(activity, url, urlParams);
    }

    /**
     * Returns the live shared object, so changes made through it affect every later show that uses
     * the global config.
     */
    @Override
    public ActivityConfig getActivityConfig() {
        return this.config;
    }

    /**
     * Closes the held dialog if there is one. Otherwise it closes the current web view through the
     * bridge, and does nothing when no current id exists.
     */
    @Override
    public void close() {
        Logger.d("ActivitySDKImpl close.");
        if (ActivityDialogHolder.getInstance().getDialog() != null) {
            ActivityDialogHolder.getInstance().getDialog().close();
        } else {
            final String webViewId = ActivityDialogHolder.getInstance().getCurrentWebViewId();
            if (!TextUtils.isEmpty(webViewId)) {
                WebViewBridgeManager.getInstance().close(webViewId);
            }
        }
    }

    /**
     * Bytes win over filePath when both are given. Synchronous input errors give -502. After the
     * permission request, denial gives -32 and a null result Uri gives -34.
     */
    @Override
    public void saveImageToPhotoAlbum(final Activity activity, final byte[] bytes, final String filePath,
            final ActivitySDK.ISaveAlbumPhotoListener saveAlbumPhotoListener) {
        Logger.d("wp_log_console_wellevia", "ActivitySDKImpl saveImageToPhotoAlbum.");
        if (activity == null) {
            if (saveAlbumPhotoListener != null) {
                saveAlbumPhotoListener.onFail(-502, "activity is null.");
            }
            return;
        }
        final boolean isByteData;
        // An empty byte array counts as absent, so filePath is then used if it is not empty.
        if (bytes != null && bytes.length > 0) {
            isByteData = true;
        } else if (!TextUtils.isEmpty(filePath)) {
            isByteData = false;
        } else {
            if (saveAlbumPhotoListener != null) {
                saveAlbumPhotoListener.onFail(-502, "params illegal.");
            }
            return;
        }
        Logger.d("wp_log_console_wellevia", "saveImageToPhotoAlbum. isByteData = " + isByteData);

        WeakReference<Activity> actRef = new WeakReference<>(activity);
        // The WeakReference is dereferenced right away, so the permission request receives the
        // activity itself. The callback uses the final activity parameter.
        PermissionManager.getInstance().requestWriteStorage(actRef.get(), new PermissionUtil.PermissionCallback() {
            @Override
            public void onPermissionResult(List<String> permissionsGranted, List<String> permissionsDenied, List<String> permissionsDeniedForever) {
                // At least one granted permission counts as success; the denied lists are not
                // inspected.
                if (permissionsGranted != null && permissionsGranted.size() >= 1) {
                    if (activity != null) {
                        Uri resultUri = null;
                        if (isByteData) {
                            resultUri = BitmapUtil.saveImageToAlbum(activity, bytes);
                        } else {
                            resultUri = BitmapUtil.saveImageToAlbum(activity, filePath);
                        }

                        if (saveAlbumPhotoListener != null) {
                            // BitmapUtil returns the saved image's Uri; a null Uri is reported as
                            // failure.
                            if (resultUri != null) {
                                saveAlbumPhotoListener.onSuccess();
                            } else {
                                saveAlbumPhotoListener.onFail(-34, "保存失败!");
                            }
                        }


                    } else if (saveAlbumPhotoListener != null) {
                        saveAlbumPhotoListener.onFail(-33, "activity is null.");
                    }
                } else if (saveAlbumPhotoListener != null) {
                    saveAlbumPhotoListener.onFail(-32, "Permission is denied");
                }
            }
        });
    }

    @Override
    public void openImageEditWithImageData(Activity activity, AlbumEditorInfo albumEditorInfo, ActivitySDK.IImageEditorListener listener) {
        Logger.d("wp_log_console_wellevia", "ActivitySDKImpl openImageEditWithImageData.");
        AlbumAPI.getInstance().openImageEditWithImageData(activity, albumEditorInfo, listener);
    }

    /**
     * The accessors below return the module singletons that init configured, such as CosAPI and
     * MomentAPI.
     */
    @Override
    public CosAPI cosAPI() {
        return CosAPI.getInstance();
    }

    @Override
    public ChatApi chatAPI() {
        return ChatApi.getInstance();
    }

    @Override
    public MomentAPI momentAPI() {
        return MomentAPI.getInstance();
    }

    @Override
    public ConfigAPI configAPI() {
        return ConfigAPI.getInstance();
    }

    @Override
    public AlbumAPI albumAPI() {
        return AlbumAPI.getInstance();
    }
    @Override
    public VoiceAPI voiceAPI() {
        return VoiceAPI.getInstance();
    }
    /**
     * Uses the first signature entry as app id and key. The actionType argument fills the
     * parameter slot that redeemCodeVerify uses for the redeem code. Exceptions are printed and
     * swallowed.
     */
    @Override
    public void getRolesWithServerId(Context context, String serverId,
        String roleId, String actionType, ActivitySDK.OnRolesListener roleListener) {
        preloadCache(context);
        try {
            String appId = null;
            String signKey = null;
            String mediaId = null;
            String channelId = null;
            boolean isInternational = true;
            if (config != null) {
                if (config.mSignatureInfo != null && !config.mSignatureInfo.isEmpty()) {
                    // Uses the first signature entry as appId and key. An empty map is treated
                    // like a null one.
                    Map.Entry<String, String> entry = config.mSignatureInfo.entrySet().iterator().next();
                    appId = entry.getKey();
                    signKey = entry.getValue();
                }
                channelId = config.mChannelId;
                mediaId = config.mMediaId;
                // channelType 0 means international and any other value means not. With a null
                // config the default of true is kept.
                isInternational = config.channelType == 0 ? true:false;
            }
            Logger.d("wp_log_console_wellevia", "ActivitySDKImpl getRolesWithServerId channelId="
                + channelId + " mediaId=" + mediaId);
            RedeemManager.verifyRedeemCode(context, isInternational,appId, signKey,
                channelId, serverId, roleId, actionType, roleListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Calls the same RedeemManager.verifyRedeemCode as getRolesWithServerId, with a null server id
     * and the redeem code in the slot that method fills with actionType.
     */
    @Override
    public void redeemCodeVerify(Context context, String roleId, String redeemCode,
        ActivitySDK.OnRedeemListener roleListener) {
        preloadCache(context);
        try {
            String appId = null;
            String signKey = null;
            String mediaId = null;
            String channelId = null;
            boolean isInternational = true;
            if (config != null) {
                if (config.mSignatureInfo != null && !config.mSignatureInfo.isEmpty()) {
                    Map.Entry<String, String> entry = config.mSignatureInfo.entrySet().iterator().next();
                    appId = entry.getKey();
                    signKey = entry.getValue();
                }
                channelId = config.mChannelId;
                mediaId = config.mMediaId;
                isInternational = config.channelType == 0 ? true:false;
            }
            Logger.d("wp_log_console_wellevia",
                "ActivitySDKImpl redeemCodeVerifyWithRoleId channelId="
                    + channelId + " mediaId=" + mediaId);

            RedeemManager.verifyRedeemCode(context, isInternational,appId, signKey,
                channelId, null, roleId, redeemCode, roleListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void getOutOfServiceAnnouncement(String bulletinId,
        ActivitySDK.IOutOfServerTipsListener outOfServerTipsListener) {
        ActivityPlatformManager.getInstance().getOutOfServiceAnnouncement(bulletinId,
            outOfServerTipsListener);
    }

    /**
     * info must be non-null because getUid and getToken are called. The user is saved before the
     * moment login is attempted.
     */
    @Override
    public void setGameUserInfo(Context context, GameUserInfo info) {
        preloadCache(context);
        Logger.d("wp_log_console_wellevia", "ActivitySDKImpl setGameUserInfo");
        GameUserInfoHolder.getInstance().saveGameUserInfo(context, info);

        autoLogin(context, info.getUid(), info.getToken());
    }

    @Override
    public void resumeLiveShowAudio() {
        LiveShowManager.resumeAudio();
    }

    @Override
    public void showLiveShowView() {
        LiveShowManager.showLiveShowView();
    }

    /**
     * false closes the view fully; hideLiveShowViewAndKeepAudio passes true to keep audio playing.
     */
    @Override
    public void hideLiveShowView() {
        LiveShowManager.dismissLiveShowView(false);
    }

    @Override
    public void hideLiveShowViewAndKeepAudio() {
        LiveShowManager.dismissLiveShowView(true);
    }

    @Override
    public void setLiveShowMute(Boolean mute) {
        LiveShowManager.setMute(mute);
    }

    @Override
    public void playVideoWithPath(Activity activity, String path, IVodShowListener showListener) {
        VodPlayerController.play(activity, path, showListener);
    }

    @Override
    public void closeLiveShowView() {
        LiveShowManager.closeLiveShowView();
    }

    /**
     * Opens the player full-size (half screen false) at the caller's screen percent with the
     * shared config. A null liveShowConfig is ignored.
     */
    @Override
    public void openLiveShowView(Activity activity, LiveShowConfig liveShowConfig) {
        if (liveShowConfig == null) {
            return;
        }
        Logger.d("openLiveShowView start.");
        LiveShowManager.openLiveShowView(activity,
            new LiveInnerConfig.Builder()
                .setLiveUrl(liveShowConfig.getLiveUrl())
                .setPlayerHalfScreen(false)
                .setPlayerScreenPercent(liveShowConfig.getNormalScreenPercent())
                .setActivityConfig(this.config)
                .build());
    }

    /**
     * Goes through the ordinary showWebViewWithUrl routing, with no live-specific handling.
     */
    @Override
    public void openCommonLiveShowView(Activity activity, String url) {
        Logger.d("wp_log_console_wellevia",
                "ActivitySDKImpl openCommonLiveShowView liveUrl =" + url);
        showWebViewWithUrl(activity, url);
    }

    /**
     * Both deeplink and url must be non-empty even though url is only a fallback; otherwise -501.
     * The deeplink is tried first, and if starting it throws, the url opens as a plain
     * ACTION_VIEW. Fallback failures give -511.
     */
    @Override
    public void openDeeplinkUrl(Activity activity, DeeplinkBean deeplinkBean, ActivitySDK.IOpenDeeplinkUrlListener listener) {
        Logger.d("wp_log_console_wellevia", "ActivitySDKImpl openDeeplinkUrl deeplinkBean ="
                + (deeplinkBean == null ? null : deeplinkBean.deeplink)
                + ", url = " + (deeplinkBean == null ? null : deeplinkBean.url));
        if (activity == null) {
            if (listener != null) {
                listener.onFail(-501, "openDeeplinkUrl : context can't be null.");
            }
            return;
        }
        if(deeplinkBean == null || TextUtils.isEmpty(deeplinkBean.deeplink) || TextUtils.isEmpty(deeplinkBean.url)){
            if (listener != null) {
                listener.onFail(-501, "openDeeplinkUrl : Illegal deeplinkBean.");
            }
            return;
        }
        // Stays true when the deeplink starts. Set false on the first failure and back to true
        // only if the browser intent starts.
        boolean success = true;
        try {
            // deeplink
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setData(Uri.parse(deeplinkBean.deeplink));
            activity.startActivity(intent);
        } catch (Exception e) {
            Logger.d("openDeeplinkUrl exception deeplink msg =" + e.getMessage());
            success = false;
            String url = deeplinkBean.url;
            // An invalid fallback URL returns here, so onSuccess is not called after the -511.
            if (!UrlUtils.isValidUrl(url)) {
                if (listener != null) {
                    listener.onFail(-511, "openDeeplinkUrl : Illegal url. deeplinkBean.url = " + deeplinkBean.url);
                }
                return;
            }

            // 普通浏览器打开
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                Logger.d("openDeeplinkUrl open url =" + url);
                activity.startActivity(intent);
                success = true;
            } catch (Exception e1) {
                Logger.e("openDeeplinkUrl exception msg = " + e1.getMessage());
                success = false;
                if (listener != null) {
                    listener.onFail(-511, "openDeeplinkUrl : Illegal deeplinkBean.");
                }
            }
        }
        // Called at most once, and only after one of the two intents actually started.
        if (success && listener != null) {
            listener.onSuccess();
        }
    }

    @Override
    public void preDownloadHtmlResource(Context context, List<String> htmlUrlList) {
        Logger.d("wp_log_console_wellevia",
                "ActivitySDKImpl preDownloadHtmlResource htmlUrlList=" + htmlUrlList);
    }

    /**
     * Half-screen portrait player at a fixed 80 percent screen share. An empty path is ignored.
     */
    @Override
    public void openPortraitLiveShowView(Activity activity, String videoPath) {
        if (TextUtils.isEmpty(videoPath)) {
            return;
        }
        Logger.d("openPortraitLiveShowView start.");
        LiveShowManager.openLiveShowView(activity,
            new LiveInnerConfig.Builder()
                .setLiveUrl(videoPath)
                .setPlayerHalfScreen(true)
                .setPlayerScreenPercent(80)
                .setActivityConfig(this.config)
                .build());
    }

    /**
     * Removal is posted to the main thread, and a null view is ignored there. Without a handler
     * nothing happens.
     */
    @Override
    public void closeUniWebView(final WebView uniWebView) {
        Logger.d("ActivitySDKImpl closeUniWebView.");
        if (mainHandler != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (uniWebView != null) {
                        ActivityDialogHolder.getInstance().removeWebView(uniWebView);
                    }
                }
            });
        }
    }

    @Override
    public void abortShowingActivityList() {
        ActivityPlatformManager.getInstance().abortShowingActivityList();
    }

    /**
     * An empty id falls back to the holder's current web view id. Returns false when no id can be
     * found or the action is empty; otherwise it returns the bridge's result.
     */
    @Override
    public boolean executeWebViewAction(String webViewId, String actionCallback) {
        final String webViewIdFinal;
        if (TextUtils.isEmpty(webViewId)) {
            webViewIdFinal = ActivityDialogHolder.getInstance().getCurrentWebViewId();
        } else {
            webViewIdFinal = webViewId;
        }
        Logger.d("ActivitySDKImpl executeWebViewAction. webViewId = " + webViewId + ", action = " + actionCallback + ", webViewIdFinal = " + webViewIdFinal);

        if (TextUtils.isEmpty(webViewIdFinal) || TextUtils.isEmpty(actionCallback)) {
            return false;
        }
        return WebViewBridgeManager.getInstance().executeWebViewAction(webViewIdFinal, actionCallback);
    }

    @Override
    public void closeVideoPlayer() {
        VodPlayerController.stop();
    }

    /**
     * Uses the same type codes as checkPermissionStatus. Reports 0 when any permission is granted
     * and -1 otherwise. A null activity or an unknown type is reported at once as -501.
     */
    @Override
    public void requestPermission(final Activity activity, final int permissionType, final ActivitySDK.IRequestPermissionListener listener) {
        Logger.d("wp_log_console_wellevia", "ActivitySDKImpl requestPermission. activity = " + activity + ", permissionType = " + permissionType);

        if (activity == null) {
            if (listener != null) {
                listener.onRequestResult(permissionType, -501);
            }
            return;
        }

        if (permissionType == 10) {
            PermissionManager.getInstance().requestRecordAudio(activity, new PermissionUtil.PermissionCallback() {
                @Override
                public void onPermissionResult(List<String> permissionsGranted,
                                               List<String> permissionsDenied,
                                               List<String> permissionsDeniedForever) {
                    Logger.d("wp_log_console_wellevia", "ActivitySDKImpl onPermissionResult");
                    int result = (permissionsGranted != null && permissionsGranted.size() > 0) ? 0 : -1;
                    if (listener != null) {
                        listener.onRequestResult(permissionType, result);
                    }
                }
            });
        } else if (permissionType == 11) {
            PermissionManager.getInstance().requestCamera(activity, new PermissionUtil.PermissionCallback() {
                @Override
                public void onPermissionResult(List<String> permissionsGranted,
                                               List<String> permissionsDenied,
                                               List<String> permissionsDeniedForever) {
                    Logger.d("wp_log_console_wellevia", "ActivitySDKImpl onPermissionResult");
                    int result = (permissionsGranted != null && permissionsGranted.size() > 0) ? 0 : -1;
                    if (listener != null) {
                        listener.onRequestResult(permissionType, result);
                    }
                }
            });
        } else if (permissionType == 101) {
            PermissionManager.getInstance().requestReadStorage(activity, new PermissionUtil.PermissionCallback() {
                @Override
                public void onPermissionResult(List<String> permissionsGranted,
                                               List<String> permissionsDenied,
                                               List<String> permissionsDeniedForever) {
                    Logger.d("wp_log_console_wellevia", "ActivitySDKImpl onPermissionResult");
                    int result = (permissionsGranted != null && permissionsGranted.size() > 0) ? 0 : -1;
                    if (listener != null) {
                        listener.onRequestResult(permissionType, result);
                    }
                }
            });
        } else if (permissionType == 102) {
            PermissionManager.getInstance().requestWriteStorage(activity, new PermissionUtil.PermissionCallback() {
                @Override
                public void onPermissionResult(List<String> permissionsGranted,
                                               List<String> permissionsDenied,
                                               List<String> permissionsDeniedForever) {
                    Logger.d("wp_log_console_wellevia", "ActivitySDKImpl onPermissionResult");
                    int result = (permissionsGranted != null && permissionsGranted.size() > 0) ? 0 : -1;
                    if (listener != null) {
                        listener.onRequestResult(permissionType, result);
                    }
                }
            });
        } else {
            if (listener != null) {
                listener.onRequestResult(permissionType, -501);
            }
        }
    }

    /**
     * The orientation change runs on the main thread 500 ms later and is dropped if init has not
     * created the handler.
     */
    @Override
    public void setScreenOrientation(final int orientation) {
        if (mainHandler != null) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LiveShowManager.setScreenOrientation(orientation);
                }
            }, 500);
        }
    }

    /**
     * Attaches the bridge to a host-supplied WebView by installing a wrapping WebViewClient.
     * Without a host client, the wrapper feeds the bridge and LiveShowManager. With one, it also
     * forwards page, request-error and URL-loading callbacks to the host after the bridge.
     */
    @Override
    public void setUniWebView(WebView uniWebView, WebViewClient uniWebViewClient) {
        Logger.d("setUniWebView uniWebView=" + uniWebView);
        Objects.requireNonNull(uniWebView, "uniWebView can't be null!!!");
        // Checked before initSdkModules, which reads config.mDfgaInterface.
        Objects.requireNonNull(this.config, "config can't be null!!! please invoke ActivitySDK#init first!!!");

        initSdkModules(uniWebView.getContext(), false);
        UniWebViewManager.getInstance().setUniWebView(uniWebView);
        DfgaManager.getInstance().initAppInfo(uniWebView.getContext(), sdkVersion());
        // Tracked with an empty URL under its own page tag, in contrast to the per-URL "sdkweb"
        // tracking in showUrlWithConfig.
        DfgaManager.getInstance().trackPage("", "unityweb");

        WebViewClient webViewClient;
        if (uniWebViewClient == null) {
            webViewClient = new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    Logger.d("wp_log_console_wellevia", "uniWebViewClient onPageFinished url= " + url);
                    WebViewBridgeManager.getInstance().onPageFinished(view, url);
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    Logger.d("wp_log_console_wellevia", "uniWebViewClient onPageStarted url= " + url);
                    WebViewBridgeManager.getInstance().onPageStarted(view, url, favicon);
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                    Logger.e("wp_log_console_wellevia", "onReceivedError errorCode = " + errorCode + ", description = " + description + ", failingUrl = " + failingUrl);
                    LiveShowManager.onReceivedLegacyError(view, errorCode, description, failingUrl);
                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    super.onReceivedError(view, request, error);
                    Logger.e("wp_log_console_wellevia", "onReceivedError request = " + request + ", error = " + error);
                    WebViewBridgeManager.getInstance().onReceivedError(view, request, error);
                    LiveShowManager.onReceivedResourceError(view, request, error);
                }

                @Override
                public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                    super.onReceivedHttpError(view, request, errorResponse);
                    Logger.e("wp_log_console_wellevia", "onReceivedHttpError request = " + request + ", errorResponse = " + errorResponse);
                    LiveShowManager.onReceivedHttpError(view, request, errorResponse);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    // WebResourceRequest.getUrl exists only from API 21, so the log line is
                    // guarded.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        Logger.d("wp_log_console_wellevia", "uniWebViewClient shouldOverrideUrlLoading request url= " + request.getUrl());
                    }
                    // WebView calls the request-based overload only from API 24, so the bridge is
                    // consulted there; older releases use the String overload below.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        return WebViewBridgeManager.getInstance().shouldOverrideUrlLoading(view, request) || super.shouldOverrideUrlLoading(view, request);
                    } else {
                        return super.shouldOverrideUrlLoading(view, request);
                    }
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    Logger.d("wp_log_console_wellevia", "uniWebViewClient shouldOverrideUrlLoading url= " + url);
                    // Short-circuit evaluation: once the bridge returns true, super is not
                    // consulted.
                    return WebViewBridgeManager.getInstance().shouldOverrideUrlLoading(view, url) || super.shouldOverrideUrlLoading(view, url);
                }
            };

            // The bridge is initialised with the view before the client is installed.
            WebViewBridgeManager.getInstance().init(uniWebView, this.config, null);
            uniWebView.setWebViewClient(webViewClient);
        } else {
            webViewClient = new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    Logger.d("wp_log_console_wellevia", "uniWebViewClient onPageFinished url= " + url);
                    WebViewBridgeManager.getInstance().onPageFinished(view, url);
                    uniWebViewClient.onPageFinished(view, url);
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    Logger.d("wp_log_console_wellevia", "uniWebViewClient onPageStarted url= " + url);
                    WebViewBridgeManager.getInstance().onPageStarted(view, url, favicon);
                    uniWebViewClient.onPageStarted(view, url, favicon);
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                    Logger.e("wp_log_console_wellevia", "onReceivedError errorCode = " + errorCode + ", description = " + description + ", failingUrl = " + failingUrl);
                    // Only the request-based error is forwarded to the host client; this legacy
                    // callback and the HTTP error go to LiveShowManager alone.
                    LiveShowManager.onReceivedLegacyError(view, errorCode, description, failingUrl);
                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    super.onReceivedError(view, request, error);
                    WebViewBridgeManager.getInstance().onReceivedError(view, request, error);
                    Logger.e("wp_log_console_wellevia", "onReceivedError request = " + request + ", error = " + error);
                    // The host's request-based onReceivedError exists from API 23, so it is
                    // forwarded only there.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        uniWebViewClient.onReceivedError(view, request, error);
                    }
                    LiveShowManager.onReceivedResourceError(view, request, error);
                }

                @Override
                public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                    super.onReceivedHttpError(view, request, errorResponse);
                    Logger.e("wp_log_console_wellevia", "onReceivedHttpError request = " + request + ", errorResponse = " + errorResponse);
                    LiveShowManager.onReceivedHttpError(view, request, errorResponse);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        Logger.d("wp_log_console_wellevia", "uniWebViewClient shouldOverrideUrlLoading request url= " + request.getUrl());
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // Evaluated in order: bridge, host client, then super. The first true
                        // result stops the chain.
                        return WebViewBridgeManager.getInstance().shouldOverrideUrlLoading(view, request)
                                || uniWebViewClient.shouldOverrideUrlLoading(view, request) || super.shouldOverrideUrlLoading(view, request);
                    } else {
                        return super.shouldOverrideUrlLoading(view, request);
                    }
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    Logger.d("wp_log_console_wellevia", "uniWebViewClient shouldOverrideUrlLoading url= " + url);
                    return WebViewBridgeManager.getInstance().shouldOverrideUrlLoading(view, url)
                            || uniWebViewClient.shouldOverrideUrlLoading(view, url) || super.shouldOverrideUrlLoading(view, url);
                }
            };

            WebViewBridgeManager.getInstance().init(uniWebView, this.config, null);
            uniWebView.setWebViewClient(webViewClient);

            // Only this branch, with a host client, passes the view and config to AppInfoManager.
            AppInfoManager.getInstance().initWebView(uniWebView, this.config);
        }
    }

    /**
     * Flushes pending tracking, stops live and video playback, and releases every registered web
     * view. The stored config and handler are kept.
     */
    @Override
    public void release() {
        Logger.d("release");
        ActionTracker.getInstance().flush();
        LiveShowManager.closeLiveShowView();
        VodPlayerController.stop();
        if (ActivityDialogHolder.getInstance().getWebViewIds().size() > 0) {
            ActivityDialogHolder.getInstance().releaseAll();
        }
    }

    /**
     * With forever true, it creates a dialog held by ActivityDialogHolder so later shows reuse it;
     * it returns early if one is already held. With false, it closes and clears the held dialog.
     */
    @Override
    public void openPermanentWebView(Activity context, boolean forever) {
        if (forever) {
            if (ActivityDialogHolder.getInstance().getDialog() != null) {
                return;
            }

            ActivityDialog dialog = ActivityDialog.newInstance(ActivityConstants.DIALOG_TAG);
            dialog.setConfig(this.config);
            dialog.setCutOutAdapt(this.config.cutOutAdapt);
            // Delayed dismiss is switched off for the permanent dialog.
            dialog.setDelayedDismiss(false, 0L);
            dialog.show(context.getFragmentManager(), "activityDialog");
            // Hidden right after showing; showUrlWithConfig later calls showWebView or showError
            // on it.
            dialog.hideWebView();
            ActivityDialogHolder.getInstance().setDialog(dialog);
        } else {
            // close runs first because it looks up the holder's dialog, which the next line
            // clears.
            close();
            ActivityDialogHolder.getInstance().setDialog(null);
        }
    }
}
