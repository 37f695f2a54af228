/*
 * Shows one image full screen in one of three ways: a chat image message through ImageLoader, a
 * local file decoded to fit the screen, or a network URL rendered in a WebView page built around
 * an img tag. onInitData reads the path, photo type and optional message from the arguments.
 * onInitView injects the annotated views and only then runs setupView and setListeners, which both
 * read those fields. With a message and a path, the confirm button copies the file in the
 * background, puts the copy's path into the message and returns the message to the previous
 * screen; the URL layout's save button saves the network image instead.
 */
package com.evdavan.sdk.ui.theme;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ZoomButtonsController;

import com.evdavan.pay.net.BackgroundTask;
import com.evdavan.pay.e.StorageUtil;
import com.evdavan.sdk.annotation.ViewMapping;
import com.evdavan.sdk.bean.Message;
import com.evdavan.sdk.request.ImageLoader;
import com.evdavan.sdk.ui.BaseFragment;
import com.evdavan.sdk.ui.TabbedBaseActivity;
import com.evdavan.sdk.util.BitmapUtil;
import com.evdavan.sdk.util.ToastUtils;
import com.evdavan.sdk.util.ViewInjector;

import java.lang.reflect.Field;

public class BigBitmapFragment extends BaseFragment {
    /** 位图路径 */
    private String bitmapPath;

    /** 照片类型 */
    private PhotoType photoType = PhotoType.LOCAL_PHOTO;

    /** 图片消息 */
    private Message imageMessage;

    /** 确认按钮 */
    @ViewMapping(str_ID = "ensure", type = "id")
    private TextView ensureButton;

    /** 大图 */
    @ViewMapping(str_ID = "lib_big_bitmap", type = "id")
    private ImageView bigImage;

    /** WEBVIEW */
    @ViewMapping(str_ID = "lib_image_big", type = "id")
    private WebView webView;

    /**
     * Holds the WebView with its close and save buttons; made visible only in the NET_PHOTO branch
     * without a message and hidden in the local branch.
     */
    @ViewMapping(str_ID = "url_layout", type = "id")
    private View urlLayout;

    @ViewMapping(str_ID = "close", type = "id")
    private View closeButton;

    @ViewMapping(str_ID = "save", type = "id")
    private View saveButton;

    /**
     * Visible while the WebView loads a page or saveNetPhoto copies a file, hidden when either
     * finishes.
     */
    @ViewMapping(str_ID = "progress", type = "id")
    private ProgressBar progressBar;
    /**
     * 枚举照片类型
     */
    public static enum PhotoType {
        /** 本地相片    */
        LOCAL_PHOTO,
        /** 网络相片  */
        NET_PHOTO
    }

    /**
     * 创建参数
     * @param type 相片类型
     */
    public static Bundle createArguments(PhotoType type) {
        // Only the type goes in, stored by its ordinal (NET_PHOTO is stored as 1); onInitData also
        // reads BITMAP_PATH and imageMessage, which the caller has to add to this bundle itself.
        Bundle arguments = new Bundle();
        arguments.putInt("photoType", type.ordinal());
        return arguments;
    }

    /**
     * Wraps the URL in a minimal page whose only element is the image, so the WebView's zoom and
     * wide-viewport settings apply to it.
     */
    private String buildHtml(String url) {
        // "&" is escaped first so the entities added afterwards are not escaped twice. Example:
        // a&b<c becomes a&amp;b&lt;c. "'" is escaped because the URL sits in a single-quoted
        // attribute.
        String safeUrl = url.replace("&", "&amp;").replace("'", "&#39;").replace("\"", "&quot;")
                .replace("<", "&lt;").replace(">", "&gt;");
        StringBuilder sb = new StringBuilder(100);
        sb.append("<html>");
        sb.append("<head>");
        sb.append("<style type=\"text/css\">");
        // The old -webkit-box flex layout on the full-size body centres the image both
        // horizontally and vertically, and the image takes 90% of the width.
        sb.append("html,body{padding:0;margin:0;width:100%;height:100%;display: -webkit-box;-webkit-box-orient: horizontal;-webkit-box-pack: center;-webkit-box-align: center;}");
        sb.append(".center {width: 90%;display: -webkit-box;-webkit-box-orient: horizontal;-webkit-box-pack: center;-webkit-box-align: center;}");
        sb.append("</style>");
        sb.append("</head>");
        sb.append("<body>");
        sb.append("<img class=\"center\" src='" + safeUrl  + "'/>");
        sb.append("</body>");
        sb.append("</html>");
        return sb.toString();
    }

    /**
     * A message takes precedence over photoType: with an empty path the message's own image is
     * loaded by ImageLoader and the confirm button reads save, otherwise the local file is
     * decoded. Without a message, NET_PHOTO shows the WebView and LOCAL_PHOTO the ImageView.
     */
    private void setupView() {
        ((TabbedBaseActivity) getActivity()).setBackgroundTransparent();
        configureWebView();

        if(imageMessage != null) {
            ensureButton.setVisibility(View.VISIBLE);
            if(TextUtils.isEmpty(bitmapPath)) {
                ensureButton.setText(getResString("save"));
                ImageLoader.getInstance(mContext).displayMessageImage(bigImage, imageMessage);
            } else {
                showLocalBitmap();
            }
        } else {
            ensureButton.setVisibility(View.INVISIBLE);
            if(photoType != PhotoType.LOCAL_PHOTO) {
                if(photoType == PhotoType.NET_PHOTO) {
                    urlLayout.setVisibility(View.VISIBLE);
                    bigImage.setVisibility(View.INVISIBLE);
                    loadNetPhoto();
                }
            } else {
                urlLayout.setVisibility(View.INVISIBLE);
                bigImage.setVisibility(View.VISIBLE);
                showLocalBitmap();
            }
        }

    }

    @SuppressLint("NewApi")
    private void configureWebView() {
        WebSettings settings = webView.getSettings();
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            settings.setDisplayZoomControls(false);
        } else {
            disableBuiltInZoom(webView);
        }

        // The progress bar follows the page load, shown from onPageStarted until onPageFinished.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);
            }

        });
    }

    private void setListeners() {
        ensureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a message and a path the file is copied and sent back; in every other case
                // the message's image is saved to the images directory.
                if(imageMessage != null && !TextUtils.isEmpty(bitmapPath)) {
                    saveNetPhoto();
                } else {
                    ImageLoader.getInstance(mContext).saveImageToPath(imageMessage, StorageUtil.getImagesDir(mContext));
                }

            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes bitmapPath, the same URL the WebView is showing, together with the images
                // directory.
                ImageLoader.getInstance(mContext).saveImageAsync(bitmapPath, StorageUtil.getImagesDir(mContext));
            }
        });
    }

    /**
     * Copies bitmapPath to a cache file in a background task. A non-empty result points the
     * message at the copy, stores its thumbnail and closes this screen, returning the message in a
     * bundle under imageMessage; an empty or null result only hides the progress bar and leaves
     * the screen open.
     */
    private void saveNetPhoto() {
        BackgroundTask<Void,Void,String> task = new BackgroundTask<Void, Void, String>() {
            @Override
            protected String doInBackground2(Void... params) {
                return saveImageInBackground(params);
            }

            protected String saveImageInBackground(Void... params) {
                return ImageLoader.getInstance(mContext).copyToCacheFile(bitmapPath);
            }

            @Override
            protected void onPostExecute(String path) {
                onSaveResult(path);
            }

            protected void onSaveResult(String path) {
                super.onPostExecute(path);
                progressBar.setVisibility(View.INVISIBLE);
                if(!TextUtils.isEmpty(path)) {
                    // The message text becomes the cached file's path, so whoever receives the
                    // message reads the image location from it.
                    imageMessage.setMessageText(path);
                    ImageLoader.getInstance(mContext).saveMessageThumbnail(imageMessage, path);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("imageMessage", imageMessage);
                    goBack(bundle);
                }
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressBar.setVisibility(View.VISIBLE);
            }
        };

        task.executeSerial();
    }

    /**
     * Decodes the file bounded by the shorter screen side in both dimensions. Example: a 1080x1920
     * display requests 1080x1080, the same in either orientation. A null bitmap leaves the
     * ImageView unchanged and shows a failure toast.
     */
    private void showLocalBitmap() {
        DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
        int size = Math.min(metrics.widthPixels, metrics.heightPixels);
        Bitmap bigBitmap = BitmapUtil.decodeSampledBitmap(bitmapPath, size, size);
        if(bigBitmap != null) {
            bigImage.setImageBitmap(bigBitmap);
        } else {
            ToastUtils.showToast(getActivity(),getResString("lib_acquire_bitmap_fail"));
        }
    }

    private void loadNetPhoto() {
        // An empty path leaves the WebView showing whatever it had.
        if (!TextUtils.isEmpty(bitmapPath)) {
            webView.clearView();
            String html = buildHtml(bitmapPath);
            // The page is loaded from a string with no base URL; the image URL inside it is used
            // exactly as passed.
            webView.loadDataWithBaseURL(null, html, "text/html", null, null);
        }
    }

    /**
     * For versions without setDisplayZoomControls: reflects into WebView's private
     * mZoomButtonsController field and replaces it with a controller whose zoom controls are GONE.
     * If the field is absent or cannot be set, the exception is printed and the WebView keeps its
     * default controls.
     */
    public void disableBuiltInZoom(View view) {
        try {
            Class<?> webViewClass = WebView.class;
            Field zoomButtonsControllerField = webViewClass.getDeclaredField("mZoomButtonsController");
            zoomButtonsControllerField.setAccessible(true);

            ZoomButtonsController zoomButtonsController = new ZoomButtonsController(view);
            zoomButtonsController.getZoomControls().setVisibility(View.GONE);

            try {
                zoomButtonsControllerField.set(view, zoomButtonsController);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
    }



    @Override
    protected void onInitData() {
        // Without arguments every field keeps its default: LOCAL_PHOTO with a null path and
        // message.
        if(getArguments() != null) {
            bitmapPath = getArguments().getString("BITMAP_PATH");
            int type = getArguments().getInt("photoType", PhotoType.LOCAL_PHOTO.ordinal());
            // Any stored ordinal other than NET_PHOTO's, including a missing key, leaves the type
            // at LOCAL_PHOTO.
            if(type == PhotoType.NET_PHOTO.ordinal()) {
                photoType = PhotoType.NET_PHOTO;
            }

            imageMessage = getArguments().getParcelable("imageMessage");
        }
    }

    @Override
    protected View onInitView(View rootView) {
        // Inflated with no parent; the rootView parameter is not used. Injection has to come
        // before setupView and setListeners because both use the annotated fields.
        View view = getActivity().getLayoutInflater().inflate(getResLayoutId("lib_fragment_bigbitmap"), null);
        ViewInjector.injectViews(this, view);
        setupView();
        setListeners();

        return view;
    }

    @Override
    protected void onInitViewData() {
        ensureButton.setText(getResString("lib_confirm"));
    }
}
