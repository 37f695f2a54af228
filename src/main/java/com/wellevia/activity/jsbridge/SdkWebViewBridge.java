/*
 * Routes JSON messages from page JavaScript to native actions. dispatchJsMessage, the hook
 * overridden from BaseWebViewBridge, passes each message to handleJsCall. handleJsCall parses it
 * into a BaseInfo, compares its funcname against a fixed list of names and calls the matching
 * ActivityBridgeHelper method, usually after wrapping the BaseInfo in a typed info object. The
 * branches read the inherited config, webView and pageListener fields and reply through the
 * JsCallback. onActivityResult hands results straight to the same helper, and getBridgeName gives
 * the base class the name "sdkweb".
 */
package com.wellevia.activity.jsbridge;

import android.content.Intent;
import android.text.TextUtils;

import com.wellevia.activity.ActivityConfig;
import com.wellevia.activity.helper.ActivityBridgeHelper;
import com.wellevia.activity.manager.ResponseFactory;
import com.wellevia.activity.models.ActIdStatusInfo;
import com.wellevia.activity.models.ActSdkShareInfo;
import com.wellevia.activity.models.AjaxInfo;
import com.wellevia.activity.models.AjaxJsonCacheInfo;
import com.wellevia.activity.models.BaseInfo;
import com.wellevia.activity.models.CustomInfo;
import com.wellevia.activity.models.ImageBrowserInfo;
import com.wellevia.activity.models.PlayAudioInfo;
import com.wellevia.activity.models.ShareInfo;
import com.wellevia.activity.models.UploadFileInfo;
import com.wellevia.activity.models.VideoPlayerInfo;
import com.wellevia.activity.models.VideoControlInfo;
import com.wellevia.activity.models.AlbumPickerInfo;
import com.wellevia.activity.models.VodInfo;
import com.wellevia.activity.models.ScreenShotInfo;
import com.wellevia.activity.models.DatabaseInfo;
import com.wellevia.activity.models.ScreenRotateInfo;
import com.wellevia.activity.models.ChatPageWidthInfo;
import com.wellevia.activity.models.KefuPageInfo;
import com.wellevia.activity.models.DeeplinkInfo;
import com.wellevia.activity.models.EditFileInfo;
import com.wellevia.activity.models.LogInfo;
import com.wellevia.activity.models.KeyboardEmojiInfo;
import com.wellevia.activity.models.NextShowInfo;
import com.wellevia.activity.models.OpenUrlInfo;
import com.wellevia.activity.models.WebViewPropertyInfo;
import com.wellevia.activity.models.RenderCompleteInfo;
import com.wellevia.activity.models.RenderTimeoutInfo;
import com.wellevia.activity.models.PermissionInfo;
import com.wellevia.activity.models.UploadImgInfo;
import com.wellevia.activity.moment.jsaction.bean.ImagePickerBean;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.JsonUtils;
import com.wellevia.jsbridge.JsCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Webview 桥接类
 *
 */
final class SdkWebViewBridge extends BaseWebViewBridge {

  /**
   * The helper goes to the base class, whose activityHelper field every branch of handleJsCall
   * calls into.
   */
  public SdkWebViewBridge(ActivityBridgeHelper activityHelper) {
    super(activityHelper);
  }

  /**
   * equals is called on the expected name, so a message without a funcname matches nothing instead
   * of throwing, and it ends in the -1 reply at the bottom of handleJsCall.
   */
  private boolean matchesFuncName(BaseInfo mBaseInfo, String funcName) {
    return funcName.equals(mBaseInfo.getFuncname());
  }

  /**
   * 处理js端过来的json
   * @param json JsonObject
   */
  private void handleJsCall(String json, JsCallback callback) {

    // Branches are tested in order and the first equal funcname wins; each branch builds its own
    // info object from the same parsed BaseInfo. An exception thrown in a branch goes up to
    // dispatchJsMessage, except in the ajax branch and the survey case, which catch their own.
    Logger.d("wp_log_console_wellevia", "JsToNative --> " + json);
    Logger.d("ActWebViewBridge this : " + this);
    BaseInfo mBaseInfo = new BaseInfo(json);
    Logger.d(mBaseInfo.toString() + "-" + mBaseInfo.getFuncname());
    if (matchesFuncName(mBaseInfo, "ajax")) {
      try {
        AjaxInfo info = new AjaxInfo(mBaseInfo);
        ActivityBridgeHelper activityJsAction = activityHelper;
        ActivityConfig config = this.config;
        // The signature key stays null when there is no config or no signature map; otherwise it
        // is looked up in mSignatureInfo by the key name the request carries.
        String signatureKey = null;
        if (config != null && config.mSignatureInfo != null) {
          signatureKey = config.mSignatureInfo.get(info.getSignatureKey());
        }
        // Header, channel and media ids are read from config directly. Any exception in building
        // or sending the request, including a null config at this call, is caught below and
        // answered with a -1 response, so the page still gets a reply.
        activityJsAction.ajax(signatureKey, info, config.mHeaderInfo,
            config.mChannelId, config.mMediaId, callback);
      } catch (Exception e) {
        Logger.e(e.getMessage());
        callback.onResult(ResponseFactory.getInstance().createResponse(-1));
      }
    } else if (matchesFuncName(mBaseInfo, "close")) {
      // The page gets no reply for close; the callback is not used.
      activityHelper.closeWebView(); //关闭 webview
    } else if (matchesFuncName(mBaseInfo, "safariOpen")) {
      activityHelper
          .openSafari(webView.getContext(), new OpenUrlInfo(mBaseInfo), callback);
    } else if (matchesFuncName(mBaseInfo, "share")) {
      activityHelper.share(new ShareInfo(mBaseInfo), callback, config.mOnJsActionListener);
    } else if (matchesFuncName(mBaseInfo, "getUserMes")) {
      activityHelper.getUserMessage(mBaseInfo, callback, config.mOnJsActionListener);
    } else if (matchesFuncName(mBaseInfo, "uploadImg")) {
      // Both upload names lead to the same helper call with the same info type, while imgPicker
      // below goes to pickImage instead.
      activityHelper.uploadImage(webView.getContext(), new UploadImgInfo(mBaseInfo), callback);
    } else if (matchesFuncName(mBaseInfo, "uploadImgPicker")) {
      activityHelper.uploadImage(webView.getContext(), new UploadImgInfo(mBaseInfo), callback);
    } else if (matchesFuncName(mBaseInfo, "imgPicker")) {
      activityHelper
          .pickImage(webView.getContext(), new UploadImgInfo(mBaseInfo), callback);
    } else if (matchesFuncName(mBaseInfo, "custom")) {
      CustomInfo mCustomInfo = new CustomInfo(mBaseInfo);
      // Survey results are consumed only when a survey listener is set; with no listener, a
      // finished-surveys message falls through the later type checks to handleCustom. Both
      // survey_id and answerId must be present: getString throws on a missing key, and that is
      // logged, the listener is not called and the callback gets no reply.
      if (config.mOnSurveyFinishListener != null && "finished-surveys".equals(mCustomInfo.getmType())) {
        Logger.d("wp_log_console_wellevia", "Survey data is: " + mCustomInfo.toString());
        JSONObject surveyData = mCustomInfo.getData();
        if (surveyData != null) {
          try {
            config.mOnSurveyFinishListener.onSurveyFinish(surveyData.getString("survey_id"),
                surveyData.getString("answerId"));
            Logger.d("mOnSurveyFinishListener " + surveyData.getString("survey_id") + " "
                + surveyData.getString("answerId"));
          } catch (JSONException e) {
            Logger.e(e.getMessage());
          }
        } else {
          Logger.e("wp_log_console_wellevia", "Survey data is null!");
        }
      } else if (TextUtils.equals("openImagePicker", mCustomInfo.getmType())) { //Moment专用的进入Native相册功能
        // The data object is turned back into a JSON string and parsed into ImagePickerBean. A
        // custom message without data throws here, and dispatchJsMessage only logs that, so the
        // page gets no reply.
        ImagePickerBean imagePickerBean = (ImagePickerBean) JsonUtils.fromJson(mCustomInfo.getData().toString(), ImagePickerBean.class);
        activityHelper.openImagePicker(imagePickerBean, callback);
      } else if (TextUtils.equals("getLoginData", mCustomInfo.getmType())) { //获取登录信息
        activityHelper.getLoginData(callback);
      } else {
        // Every other custom type goes here with the host's action listener, and so does
        // finished-surveys when no survey listener is set.
        activityHelper.handleCustom(mCustomInfo, callback, config.mOnJsActionListener);
      }
    } else if (matchesFuncName(mBaseInfo, "log")) {
      ActivityBridgeHelper activityJsAction = activityHelper;
      LogInfo logInfo = new LogInfo(mBaseInfo);
      activityJsAction.log(logInfo);
    } else if (matchesFuncName(mBaseInfo, "showConsole")) {
      activityHelper.showConsole(webView);
    } else if (matchesFuncName(mBaseInfo, "database")) {
      activityHelper.database(new DatabaseInfo(mBaseInfo), callback, webView);
    } else if (matchesFuncName(mBaseInfo, "clearCookie")) {
      // The configured page URL goes along; getDeviceInfo below also gets the channel and media
      // ids.
      activityHelper.clearCookie(callback, webView, config.mUrl);
    } else if (matchesFuncName(mBaseInfo, "getDeviceInfo")) {
      activityHelper.getDeviceInfo(callback, webView, config.mUrl, config.mChannelId, config.mMediaId);
    } else if (matchesFuncName(mBaseInfo, "notifyNextShow")) {
      // notifyNextShow and cancelClosingNotice are given no callback, so the page gets no reply to
      // them.
      activityHelper.notifyNextShow(webView.getContext(), new NextShowInfo(mBaseInfo));
    } else if (matchesFuncName(mBaseInfo, "requestPermission")) {
      activityHelper.requestPermission(new PermissionInfo(mBaseInfo), callback);
    } else if (matchesFuncName(mBaseInfo, "renderPageComplete")) {
      // Render completion and timeout are reported to the inherited pageListener, not to the JS
      // callback.
      activityHelper.renderPageComplete(new RenderCompleteInfo(mBaseInfo), pageListener);
    } else if (matchesFuncName(mBaseInfo, "renderPageTimeout")) {
      activityHelper.renderPageTimeout(new RenderTimeoutInfo(mBaseInfo), pageListener);
    } else if (matchesFuncName(mBaseInfo, "canPlayVideo")) {
      activityHelper.canPlayVideo(callback);
    } else if (matchesFuncName(mBaseInfo, "canPlayVod")) {
      activityHelper.canPlayVod(callback);
    } else if (matchesFuncName(mBaseInfo, "setPlayerBackground")) {
      activityHelper.setPlayerBackground(callback);
    } else if (matchesFuncName(mBaseInfo, "createVideoPlayer")) {
      activityHelper.createVideoPlayer(new VideoPlayerInfo(mBaseInfo), callback);
    } else if (matchesFuncName(mBaseInfo, "controlVideoPlayer")) {
      activityHelper.controlVideoPlayer(new VideoControlInfo(mBaseInfo), callback);
    } else if (matchesFuncName(mBaseInfo, "screenRotate")) {
      activityHelper.screenRotate(new ScreenRotateInfo(mBaseInfo), callback);
    } else if (matchesFuncName(mBaseInfo, "openNativeWebview")) {
      // Some actions pass the raw BaseInfo and no typed wrapper, so the helper reads those fields
      // itself.
      activityHelper.openNativeWebView(mBaseInfo, callback);
    } else if (matchesFuncName(mBaseInfo, "savePhoto")) {
      activityHelper.savePhoto(mBaseInfo, callback);
    } else if (matchesFuncName(mBaseInfo, "screenShots")) {
      activityHelper.screenShots(new ScreenShotInfo(mBaseInfo), callback);
    } else if (matchesFuncName(mBaseInfo, "getWebViewState")) {
      activityHelper.getWebViewState(callback);
    } else if (matchesFuncName(mBaseInfo, "closeVideoPlayer")) {
      activityHelper.closeVideoPlayer(callback);
    } else if (matchesFuncName(mBaseInfo, "updateWebViewProperty")) {
      activityHelper.updateWebViewProperty(new WebViewPropertyInfo(mBaseInfo), callback);
    } else if (matchesFuncName(mBaseInfo, "closeVodPlayer")) {
      activityHelper.closeVodPlayer(mBaseInfo, callback);
    } else if (matchesFuncName(mBaseInfo, "createVodPlayer")) {
      activityHelper.createVodPlayer(new VodInfo(mBaseInfo), callback);
    } else if (matchesFuncName(mBaseInfo, "showAlbumPicker")) {
      activityHelper.showAlbumPicker(new AlbumPickerInfo(mBaseInfo), callback);
    } else if (matchesFuncName(mBaseInfo, "sharePageComplete")) {
      activityHelper.sharePageComplete(mBaseInfo, callback);
    } else if (matchesFuncName(mBaseInfo, "editNativeFile")) {
      activityHelper.editNativeFile(new EditFileInfo(mBaseInfo), callback);
    } else if (matchesFuncName(mBaseInfo, "uploadNativeFile2Cloud")) {
      activityHelper.uploadNativeFileToCloud(new UploadFileInfo(mBaseInfo), callback);
    } else if (matchesFuncName(mBaseInfo, "actSDKShare")) {
      activityHelper.actSdkShare(new ActSdkShareInfo(mBaseInfo), callback);
    } else if (matchesFuncName(mBaseInfo, "openImageBrowser")) {
      activityHelper.openImageBrowser(new ImageBrowserInfo(mBaseInfo), callback);
    } else if (matchesFuncName(mBaseInfo, "downloadKeyboardEmojiData")) {
      activityHelper.downloadKeyboardEmojiData(new KeyboardEmojiInfo(mBaseInfo), callback);
    } else if (matchesFuncName(mBaseInfo, "keyboardInputText")) {
      activityHelper.keyboardInputText(callback);
    } else if (matchesFuncName(mBaseInfo, "cancelClosingNotice")) {
      activityHelper.cancelClosingNotice();
    } else if (matchesFuncName(mBaseInfo, "vipCustomerServiceDownloadFile")) {
      // The VIP customer-service funcnames use a different word order from their helper methods,
      // so searching by one name will not find the other.
      activityHelper.downloadVipCustomerServiceFile(mBaseInfo, callback);
    } else if (matchesFuncName(mBaseInfo, "vipCustomerServiceGetLocalMsg")) {
      activityHelper.getVipCustomerServiceLocalMsg(mBaseInfo, callback);
    } else if (matchesFuncName(mBaseInfo, "resendVipCustomerServiceMsg")) {
      activityHelper.resendVipCustomerServiceMsg(mBaseInfo, callback);
    } else if (matchesFuncName(mBaseInfo, "vipCustomerServiceGetKeFuInfo")) {
      activityHelper.getVipCustomerServiceKeFuInfo(callback);
    } else if (matchesFuncName(mBaseInfo, "vipCustomerServiceEvaluate")) {
      activityHelper.evaluateVipCustomerService(mBaseInfo, callback);
    } else if (matchesFuncName(mBaseInfo, "vipCustomerServicePlayAudioFile")) {
      activityHelper.playAudioFile(new PlayAudioInfo(mBaseInfo), callback);
    } else if (matchesFuncName(mBaseInfo, "vipCustomerServiceStopPlayAudioFile")) {
      activityHelper.stopPlayAudioFile(callback);
    } else if (matchesFuncName(mBaseInfo, "renderKefuPageComplete")) {
      activityHelper.renderKefuPageComplete(new KefuPageInfo(mBaseInfo), callback);
    } else if (matchesFuncName(mBaseInfo, "getKeyboardInputHeight")) {
      activityHelper.getKeyboardInputHeight(callback);
    } else if (matchesFuncName(mBaseInfo, "changeDatabaseActIdStatus")) {
      activityHelper.changeDatabaseActIdStatus(new ActIdStatusInfo(mBaseInfo), callback);
    } else if (matchesFuncName(mBaseInfo, "openDeeplink")) {
      activityHelper.openDeeplink(new DeeplinkInfo(mBaseInfo), callback);
    } else if (matchesFuncName(mBaseInfo, "setChatPageLeftPicWidth")) {
      activityHelper.setChatPageLeftPicWidth(new ChatPageWidthInfo(mBaseInfo), callback);
    } else if (matchesFuncName(mBaseInfo, "ajaxJsonCache")) {
      activityHelper.ajaxJsonCache(new AjaxJsonCacheInfo(mBaseInfo), callback);
    } else if (matchesFuncName(mBaseInfo, "getChatPageLeftPicWidth")) {
      activityHelper.getChatPageLeftPicWidth(callback);
    } else {
      // Any name not listed above, including a missing funcname, is answered with a -1 response
      // from ResponseFactory.
      callback.onResult(ResponseFactory.getInstance().createResponse(-1));
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // WebViewBridgeManager.onActivityResult finds this bridge by the WebView's key and calls this,
    // and the result then goes on to the helper.
    activityHelper.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  protected void dispatchJsMessage(String json, JsCallback callback) {
    Logger.d("ActWebViewBridge handle json: " + json);
    try {
      // Any exception that leaves handleJsCall is caught here and only logged, so the callback
      // gets no reply in that case; only the ajax branch turns its own failures into a -1
      // response.
      handleJsCall(json, callback);
    } catch (Exception e) {
      e.printStackTrace();
      Logger.d("ActWebViewBridge handle e: " + e.getMessage());
    }
  }

  @Override
  protected String getBridgeName() {
    // The fixed bridge name the base class asks for.
    return "sdkweb";
  }
}
