/*
 * Declares everything the SDK offers: setup, activity lists and data, web and survey pages,
 * sending data to pages, media and live show, permissions, and accessors for the Cos, chat,
 * moment, config, album and voice sub-APIs. Nearly every call answers through an ActivitySDK
 * listener passed in, not through a return value. Only the permission status check, sdkVersion,
 * getActivityConfig, executeWebViewAction and the sub-API accessors return a result directly.
 */
package com.wellevia.activity;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.wellevia.activity.bean.open.ActivityWebViewConfig;
import com.wellevia.activity.bean.open.AlbumEditorInfo;
import com.wellevia.activity.bean.open.DeeplinkBean;
import com.wellevia.activity.bean.open.SocialForumShareImgInfo;
import com.wellevia.activity.chat.ChatApi;
import com.wellevia.activity.models.GameUserInfo;
import com.wellevia.activity.open.sub.AlbumAPI;
import com.wellevia.activity.open.sub.ConfigAPI;
import com.wellevia.activity.open.sub.CosAPI;
import com.wellevia.activity.open.sub.MomentAPI;
import com.wellevia.activity.open.sub.VoiceAPI;
import com.wellevia.activity.video.live.LiveShowConfig;
import com.wellevia.activity.video.vod.IVodShowListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Everything the activity SDK offers its callers; {@link ActivitySDK#getInstance()} hands out the one implementation.
 */
public interface IActivity {
    int checkPermissionStatus(Activity activity, int permissionType);
    void jumpToPermissionSetting(Activity activity);
    void getSocialForumData(Context context, String code, String token, HashMap<String, String> forumType, boolean isUseCache, ActivitySDK.OnActivityDataListener listener);
    void graphicClippingAndShareSocialForumWithUrl(Activity activity, String shareUrl, SocialForumShareImgInfo shareImgInfo, ActivitySDK.IOnOpenShareCommunityWithUrlListener listener);
    void init(Context context, ActivityConfig config);
    void init(ActivityConfig config);
    void bindUniWebViewToBridge();
    /**
     * There are four ways to send to the page: a full json string, the same string with a listener
     * for the page's reply, a type with a string payload, or a type with a map payload.
     */
    void nativeToJs(String jsonString);
    void nativeToJs(String jsonString, ActivitySDK.OnJsResponseListener jsResponseListener);
    void nativeToJs(String type, String data);
    void nativeToJsUseJSON(String type, HashMap<String, Object> dataMap);
    /**
     * The show variant reports only success or a code and message, with no data. The get variant
     * hands back the list as a string. cacheActivityListByTypesAndExtend takes no listener at all.
     */
    void showActivityListByTypes(Activity activity, List<Integer> actionList, ActivitySDK.OnShowActivityListByTypeListener listener);
    void getActivityListByTypes(Activity activity, List<Integer> actionList, ActivitySDK.OnActivityListByTypeListener listener);
    /**
     * Both answer through listeners whose onSuccess carries either the act id list or a single
     * status flag.
     */
    void getArticleMaterialActIdListWithAppId(String requestAppId, List<String> approveAppIdList, ActivitySDK.OnGetArticleMaterialActIdListListener listener);
    void getActivityMaterialActIdExist(List<String> actIdList, ActivitySDK.OnGetArticleMaterialStatusListListener listener);
    void getActivityAwardsStatusWithType(Context context, List<String> actionTypeList, ActivitySDK.OnActivityDataListener listener);
    void showActivityListByTypesAndExtend(Activity activity, List<Integer> actionList, Map<String, String> extend, ActivitySDK.OnShowActivityListByTypeListener listener);
    void cacheActivityListByTypesAndExtend(Activity activity, List<Integer> actionList, Map<String, String> extend);
    void getActivityList(Context context, String type, ActivitySDK.OnActivityListListener listener);
    void getActivityDetail(Context context, String type, String id, ActivitySDK.OnActivityDetailListener listener);
    /**
     * Takes isRefresh and isUseCache as separate flags, while getSocialForumData above takes only
     * isUseCache.
     */
    void getActivityData(Context context, String code, String token, HashMap<String, String> data,boolean isRefresh,boolean isUseCache, ActivitySDK.OnActivityDataListener listener);
    void receiveActivityAwardsWithId(Context context, String id, ActivitySDK.OnActivityDataListener listener);
    void getActivityAwardsList(Activity activity, List<Integer> actionList, ActivitySDK.OnActivityAwardsListListener listener);
    String sdkVersion();
    /**
     * A page is opened either from a full ActivityWebViewConfig or from a bare url.
     */
    void showWebViewWithConfig(Activity activity, ActivityWebViewConfig config);
    void showWebViewWithUrl(Activity activity, String url);
    /**
     * Surveys take two listeners: one is told when the page closes, the other receives the
     * surveyId and answerId.
     */
    void showSurveyConfig(Activity activity, ActivityWebViewConfig config, ActivitySDK.OnWebCloseListener mOnSurveyCloseListener, ActivitySDK.OnSurveyFinishListener mOnSurveyFinishListener);
    void showSurveyUrl(Activity activity, String url, ActivitySDK.OnWebCloseListener mOnSurveyCloseListener, ActivitySDK.OnSurveyFinishListener mOnSurveyFinishListener);
    ActivityConfig getActivityConfig();
    void close();
    /**
     * Takes both bytes and a file path; the listener gets either a success with no data or a code
     * and message.
     */
    void saveImageToPhotoAlbum(Activity activity, byte[] bytes, String filePath, ActivitySDK.ISaveAlbumPhotoListener saveAlbumPhotoListener);
    void openImageEditWithImageData(Activity activity, AlbumEditorInfo albumEditorInfo, ActivitySDK.IImageEditorListener listener);
    /**
     * Accessors for the sub-APIs. ChatApi's isInit() stays false until its init(Context) has run.
     */
    CosAPI cosAPI();
    ChatApi chatAPI();
    MomentAPI momentAPI();
    ConfigAPI configAPI();
    AlbumAPI albumAPI();
    VoiceAPI voiceAPI();
    /**
     * Role lookup and redeem verification both answer with a raw string on success, or a code and
     * message on failure.
     */
    void getRolesWithServerId(Context context, String serverId, String roleId, String actionType, ActivitySDK.OnRolesListener roleListener);
    void redeemCodeVerify(Context context, String roleId, String redeemCode, ActivitySDK.OnRedeemListener roleListener);
    /**
     * The listener gets a full tip text, a short tip text and an int status.
     */
    void getOutOfServiceAnnouncement(String bulletinId, ActivitySDK.IOutOfServerTipsListener outOfServerTipsListener);
    void setGameUserInfo(Context context, GameUserInfo info);
    void resumeLiveShowAudio();
    void showLiveShowView();
    void hideLiveShowView();
    void hideLiveShowViewAndKeepAudio();
    void setLiveShowMute(Boolean mute);
    void playVideoWithPath(Activity activity, String path, IVodShowListener showListener);
    void closeLiveShowView();
    void openLiveShowView(Activity activity, LiveShowConfig liveShowConfig);
    void openCommonLiveShowView(Activity activity, String url);
    /**
     * The listener's onSuccess carries no data; failures come as a code and message.
     */
    void openDeeplinkUrl(Activity activity, DeeplinkBean deeplinkBean, ActivitySDK.IOpenDeeplinkUrlListener listener);
    void preDownloadHtmlResource(Context context, List<String> htmlUrlList);
    void openPortraitLiveShowView(Activity activity, String videoPath);
    void closeUniWebView(WebView uniWebView);
    void abortShowingActivityList();
    /**
     * Returns a boolean at once instead of answering through a listener.
     */
    boolean executeWebViewAction(String webViewId, String actionCallback);
    void closeVideoPlayer();
    /**
     * The listener receives the permissionType it was asked for together with an int result, so
     * one listener can tell several requests apart.
     */
    void requestPermission(Activity activity, int permissionType, ActivitySDK.IRequestPermissionListener listener);
    void setScreenOrientation(int orientation);
    /**
     * Takes the WebView together with its WebViewClient; closeUniWebView above takes only the
     * WebView.
     */
    void setUniWebView(WebView uniWebView, WebViewClient uniWebViewClient);
    void release();
    void openPermanentWebView(Activity context, boolean forever);
}
