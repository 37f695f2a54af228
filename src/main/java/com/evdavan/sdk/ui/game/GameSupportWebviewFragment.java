/*
 * Shows a configurable web page inside a fragment. onInitData reads the arguments that choose the
 * URL, the title source, the full-screen layout and which controls show; onInitViewDataAndAction
 * then sets up the WebView and loads the URL. Network links load in place, other schemes are
 * turned into Intents for other apps, and downloads are opened by an outside viewer. A page's file
 * input stores the WebView callback in one of two fields and opens an image picker with request
 * code 11; onActivityResult sends the picked Uri back through whichever callback is set and then
 * clears it.
 */
package com.evdavan.sdk.ui.game;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evdavan.pay.util.EvdavanDfgaPlatform;
import com.evdavan.sdk.common.CommonHelper;
import com.evdavan.sdk.jsbridge.AccountProtocolCallNative;
import com.evdavan.sdk.ui.BaseWebViewCertainFragment;
import com.evdavan.sdk.util.Logger;
import com.evdavan.sdk.util.NetworkChecker;
import com.evdavan.sdk.util.permission.PermissionRequester;

import java.util.HashMap;

public class GameSupportWebviewFragment extends BaseWebViewCertainFragment {
    private static final String TAG = "GameSupportWebviewFragment";

    private String mTitleMessage;
    /**
     * Read from "extra_url_to_load". It is loaded at the end of onInitViewDataAndAction and is
     * sent with the retry event when the type is 2.
     */
    String mUrl;
    /**
     * Defaults to true, but onInitData reads the key with no default, so when arguments exist
     * without this key the field becomes false.
     */
    private boolean mIsShowRefreshButton = true;
    private boolean mIsShowNextPreviousButton = true;
    /**
     * When true, the page's own title replaces the argument title, through
     * ChooseFileWebChromeClient.onReceivedTitle.
     */
    private boolean mIsShowWebTitle = false;
    /**
     * 是否全屏显示
     */
    private boolean mIsFullScreen;
    /**
     * Pending callback from onShowFileChooser on API 21 and above. It takes an array of Uris and
     * is set to null once answered.
     */
    private ValueCallback<Uri[]> mUploadMessageAboveL;
    /**
     * Pending callback from the older openFileChooser hooks, which take a single Uri. It is set to
     * null once answered.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * A value of 1 sends the "openSetPolicyView" event when the view is set up, and 2 sends the
     * retry-click event in onErrorRetry. The default 0 sends neither.
     */
    int mWebviewType;

    /**
     * Page scripts reach AccountProtocolCallNative under the name "accountProtocol". This is
     * called from onInitViewDataAndAction after JavaScript is enabled and before the first
     * loadUrl.
     */
    private void addJavascriptInterfaces() {
        mWebView.addJavascriptInterface(new AccountProtocolCallNative(mContext), "accountProtocol");
    }

    /**
     * Queues the file with the system DownloadManager: Wi-Fi only, not over metered networks,
     * roaming allowed, hidden from the downloads list, with a notification during and after the
     * download. It then registers a DownloadCompleteReceiver that opens the file.
     */
    private void downloadBySystem(final String url, final String contentDisposition, String mimeType) {
        // 指定下载地址
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        // 允许媒体扫描，根据下载的文件类型被加入相册、音乐等媒体库
        request.allowScanningByMediaScanner();
        // 设置通知的显示类型，下载进行时和完成后显示通知
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // 不允许在计费流量下下载
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            request.setAllowedOverMetered(false);
        }
        // 下载管理界面中不显示该记录
        request.setVisibleInDownloadsUi(false);
        // 允许漫游时下载
        request.setAllowedOverRoaming(true);
        // 允许下载的网路类型
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
        // 设置下载文件保存的路径和文件名
        String fileName = URLUtil.guessFileName(url, contentDisposition, mimeType);
        Logger.logDebug("fileName:{}", fileName);
        // The file is saved in the public Downloads directory under the name guessed from the URL,
        // the Content-Disposition header and the MIME type.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        // 添加一个下载任务
        DownloadManager downloadManager = (DownloadManager) getContext().getSystemService(Context.DOWNLOAD_SERVICE);
        long downloadId = downloadManager.enqueue(request);
        Logger.logDebug("downloadId:{}", downloadId + "");

        DownloadCompleteReceiver receiver = new DownloadCompleteReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // The receiver listens for every ACTION_DOWNLOAD_COMPLETE broadcast, and onReceive opens
        // whichever download id the broadcast carries.
        getContext().registerReceiver(receiver, intentFilter);
    }


    @TargetApi(21)
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent data) {
        // Acts only on the picker's request code 11 while an API 21 callback is waiting.
        if (requestCode != 11 || null == mUploadMessageAboveL) {
            return;
        }

        // Stays null on cancel or empty data. The WebView then gets null, meaning nothing was
        // picked.
        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                String dataString = data.getDataString();
                ClipData clipData = data.getClipData();
                // With multi-select, each ClipData item becomes one entry, so three picked images
                // give an array of three Uris.
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }

                // When a data string is present, it replaces any ClipData array with a one-element
                // array.
                if (dataString != null) {
                    results = new Uri[]{Uri.parse(dataString)};
                }
            }
        }
        mUploadMessageAboveL.onReceiveValue(results);
        // Cleared so that a later result with code 11 returns early instead of answering the same
        // callback twice.
        mUploadMessageAboveL = null;
    }

    /**
     * Called first in onInitViewDataAndAction. Full screen gets an immersive status bar; otherwise
     * the background is made transparent.
     */
    private void setStatusBar() {
        if (mIsFullScreen) {
            PermissionRequester.applyImmersiveStatusBar(mActivity);
            setSupportFullScreenStatusBar();
        } else {
            setBackgroundTransparent();
        }
    }

    /**
     * Always asks for images, whatever accept type the page sent. Request code 11 must match the
     * checks in onActivityResult and onActivityResultAboveL.
     */
    private void universalOpenFileChooser() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        mActivity.startActivityForResult(Intent.createChooser(i, "File Chooser"), 11);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 11) {
            if (null == mUploadMessage && null == mUploadMessageAboveL) {
                return;
            }
            // Used only by the legacy callback. It is null on cancel or when no data Intent came
            // back.
            Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
            // When both callbacks are set, the API 21 callback wins and the legacy one stays
            // pending.
            if (mUploadMessageAboveL != null) {
                onActivityResultAboveL(requestCode, resultCode, data);
            } else {
                mUploadMessage.onReceiveValue(result);
                mUploadMessage = null;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back walks the page history first and leaves the fragment only when there is no earlier
        // page.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            goBack();
        }
    }

    @Override
    protected void onErrorRetry() {
        if (mWebviewType == 2) {
            HashMap<String, String> params = CommonHelper.buildUidParamsFromContext(mContext);
            params.put("url", mUrl);
            EvdavanDfgaPlatform.getInstance().uploadEvent(mContext, 1, "clickPPTipsSubpageRetryButton", params);
        }
        // Shows the WebView and reloads it, then checks connectivity again; when offline, the
        // error layout is shown once more.
        mNetErrorLayout.setVisibility(View.GONE);
        mWebView.setVisibility(View.VISIBLE);
        mWebView.reload();
        if (!NetworkChecker.getInstance(mContext).isNetworkAvailable()) {
            mNetErrorLayout.setVisibility(View.VISIBLE);
            mWebView.setVisibility(View.GONE);
        } else {
            mNetErrorLayout.setVisibility(View.GONE);
            mWebView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onInitData() {
        super.onInitData();
        // Without arguments the fragment goes back, and the fields keep their initial values.
        if (null != getArguments()) {
            mTitleMessage = getArguments().getString("extra_webview_title");
            mUrl = getArguments().getString("extra_url_to_load");
            mIsShowRefreshButton = getArguments().getBoolean("extra_wether_show_refresh_button");
            mIsShowNextPreviousButton = getArguments().getBoolean("extra_wether_show_next_previous_button");
            mIsFullScreen = getArguments().getBoolean("extra_is_full_screen", false);
            mIsShowWebTitle = getArguments().getBoolean("extra_wether_show_web_title", false);
            mWebviewType = getArguments().getInt("extra_webview_type", 0);
        } else {
            goBack();
        }

        // Size 2 is used for full screen and 0 otherwise; the base class decides what these values
        // mean.
        if (mIsFullScreen) {
            setFragmentSize(2);
        } else {
            setFragmentSize(0);
        }
    }

    @Override
    protected void onInitTitle(boolean fromXml) {
        // Always passes true to the parent, whatever fromXml is.
        super.onInitTitle(true);
        // When the web title is used, the title is set later in onReceivedTitle instead of here.
        if (!mIsShowWebTitle) {
            mTitleLayout.setTitle(mTitleMessage);
        }
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    protected void onInitViewDataAndAction() {
        setStatusBar();

        if (mWebviewType == 1) {
            EvdavanDfgaPlatform.getInstance().uploadEvent(mContext, 1, "openSetPolicyView", CommonHelper.buildUidParamsFromContext(mContext));
        }

        // The control bar, which holds the refresh and next/previous buttons, is visible only in
        // full screen, where the title bar is hidden.
        if (mIsFullScreen) {
            mTitleLayout.setVisibility(View.GONE);
            mControlLayout.setVisibility(View.VISIBLE);
        } else {
            mTitleLayout.setVisibility(View.VISIBLE);
            mControlLayout.setVisibility(View.GONE);
        }

        mWebView.getSettings().setJavaScriptEnabled(true);
        addJavascriptInterfaces();
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // http and https load in the WebView (false). Any other scheme returns true, so
                // the WebView never loads it itself.
                if (URLUtil.isNetworkUrl(url)) {
                    return false;
                } else {
                    try {
                        final Intent intent;
                        // Below API 16 the URL is parsed as an intent: URI. Otherwise
                        // URI_ANDROID_APP_SCHEME is used, which also accepts android-app: URIs.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                            intent = Intent.parseUri(url,
                                    Intent.URI_INTENT_SCHEME);
                            // The BROWSABLE category plus the cleared component and selector limit
                            // the target to activities that accept browsable links, not a
                            // component named in the URI.
                            intent.addCategory(Intent.CATEGORY_BROWSABLE);
                            intent.setComponent(null);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                                intent.setSelector(null);
                            }
                            startActivity(intent);
                        } else {
                            intent = Intent.parseUri(url,
                                    Intent.URI_ANDROID_APP_SCHEME);
                            intent.addCategory(Intent.CATEGORY_BROWSABLE);
                            intent.setComponent(null);
                            intent.setSelector(null);
                            startActivity(intent);
                        }
                    } catch (Exception e) {
                        // Parse errors and a missing handler are only logged; the link is still
                        // consumed.
                        Logger.logErrorWithThrowable(TAG, "", e);
                    }
                    return true;
                }
            }
        });

        // Downloads are not fetched in the page. The URL is handed to whatever app handles
        // ACTION_VIEW for it.
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // 跳转到系统浏览器下载
                final Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setData(Uri.parse(url));
                getContext().startActivity(intent);
            }
        });

        // Handles both page titles and file-input requests.
        mWebView.setWebChromeClient(new ChooseFileWebChromeClient());

        if (!mIsShowRefreshButton) {
            mControlLayout.setRefreshButtonGone();
        }
        if (!mIsShowNextPreviousButton) {
            mControlLayout.setNextPreviousButtonGone();
        }
        // Loaded last, so the clients and the JavaScript interface are already in place for the
        // first page.
        mWebView.loadUrl(mUrl);
    }

    /**
     * Sends page titles to the title bar when mIsShowWebTitle is set, and sends every file-input
     * hook to the shared image picker.
     */
    final class ChooseFileWebChromeClient extends MyBaseWebChromeClient {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            Logger.logDebug(TAG, "onReceivedTitle =" + title);
            if (mIsShowWebTitle) {
                //设置Title
                mTitleLayout.setTitle(title);
            }
        }

        @TargetApi(21)
        @Override
        public boolean onShowFileChooser(
                WebView webView, ValueCallback<Uri[]> filePathCallback,
                WebChromeClient.FileChooserParams fileChooserParams) {
            // Returning true tells the WebView that the chooser is handled and the stored callback
            // will be answered.
            mUploadMessageAboveL = filePathCallback;
            universalOpenFileChooser();
            return true;
        }

        /**
         * These overloads serve older WebView file-input hooks. Each one ignores the accept type
         * and capture values.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            mUploadMessage = uploadMsg;
            universalOpenFileChooser();
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            mUploadMessage = uploadMsg;
            universalOpenFileChooser();
        }

        @Override
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            mUploadMessage = uploadMsg;
            universalOpenFileChooser();
        }
    }

    /**
     * Opens a finished download with a viewer matched to its MIME type.
     */
    private class DownloadCompleteReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.logDebug("onReceive. intent:{}", intent != null ? intent.toUri(0) : null);
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if (!DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
                return;
            }
            // The id is -1 when the extra is missing.
            long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            Logger.logDebug("downloadId:{}", downloadId + "");
            DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            //Mime类型
            String mimeType = downloadManager.getMimeTypeForDownloadedFile(downloadId);
            Logger.logDebug("getMimeTypeForDownloadedFile:{}", mimeType);
            if (TextUtils.isEmpty(mimeType)) {
                mimeType = "*/*";
            }
            //取得下载文件路径uri
            Uri fileUri = downloadManager.getUriForDownloadedFile(downloadId);
            // A null Uri, for example for a failed download, is only logged and no viewer is
            // started.
            if (fileUri != null) {
                context.grantUriPermission(context.getPackageName(), fileUri, Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                Logger.logDebug("UriForDownloadedFile:{}", fileUri.toString());
                Intent handlerIntent = new Intent(Intent.ACTION_VIEW);
                // NEW_TASK is needed because the activity is started from a receiver's context,
                // not an Activity.
                handlerIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                handlerIntent.setDataAndType(fileUri, mimeType);
                context.startActivity(handlerIntent);
            } else {
                Logger.logDebug("UriForDownloadedFile:{}", null);
            }
        }
    }
}
