/*
 * Wraps an optional album library and Glide behind one lazily created singleton that opens the
 * camera, an image cropper and a media picker. Each public open method first makes sure
 * AlbumManager is initialised, which does nothing after the first success. It then asks
 * PermissionManager for the matching permission and only builds and starts the library action when
 * the granted list is non-empty. Library callbacks are translated into the caller's callback; the
 * camera and picker paths report a type number (1 image, 2 video) with a path and a cover path.
 * mIsInit is shared by init, initCropVideoLicence and the open methods, and a licence response can
 * later re-initialise the library with a downloaded licence.
 */
package com.wellevia.activity.open.sub;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.bean.BaseHttpResponse;
import com.wellevia.activity.bean.open.AlbumEditorInfo;
import com.wellevia.activity.bean.open.AlbumLicenseResult;
import com.wellevia.activity.callback.ImageEditCallback;
import com.wellevia.activity.callback.AlbumCallback;
import com.wellevia.activity.cos.CosApi;
import com.wellevia.activity.manager.AppIdentityManager;
import com.wellevia.activity.manager.PermissionManager;
import com.wellevia.activity.net.HttpCallback;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.JsonUtils;
import com.wellevia.album.AlbumManager;
import com.wellevia.album.CropRatio;
import com.wellevia.album.ImageLoaderInterface;
import com.wellevia.album.OnCropCallback;
import com.wellevia.album.OnSelectedCallback;
import com.wellevia.album.action.CropAction;
import com.wellevia.album.action.SelectedAction;
import com.wellevia.album.bean.MediaInfo;
import com.wellevia.album.bean.MediaType;
import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.wellevia.permission.newapi.PermissionUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * All state lives in this single instance, so every caller sees the same initialisation and
 * licence flags.
 */
public class AlbumAPI {

    /**
     * Set by init or by an applied licence response. The open methods read it right after calling
     * init and fail with -505 while it is still false, which happens when the album or Glide class
     * cannot be loaded.
     */
    private boolean mIsInit = false;
    /**
     * Becomes true only after a licence response has been applied without an exception.
     */
    private boolean mHasLicense = false;

    /**
     * Same values as the first argument passed to AlbumCallback.onSuccess: 2 for a video from
     * openSelectAlbum, 1 for an image from openCamera or openSelectAlbum.
     */
    public final int TYPE_VIDEO = 2; // 视频
    public final int TYPE_IMAGE = 1; // 图片

    /**
     * Filled only from a licence response; while either one is empty, initCropVideoLicence keeps
     * sending requests.
     */
    private String licence = "";
    private String licenceKey = "";

    public boolean ismHasLicense() {
        return mHasLicense;
    }

    /**
     * The holder class is initialised by the JVM on the first call, so the instance is created
     * lazily and exactly once.
     */
    public static AlbumAPI getInstance() {
        return AlbumApiHolder.INSTANCE;
    }

    private static class AlbumApiHolder {
        public static final AlbumAPI INSTANCE = new AlbumAPI();
    }

    private AlbumAPI(){}

    /**
     * Loads both classes by name first, so a build without the album library or Glide makes this
     * log and return false instead of failing when AlbumManager is first touched. Once mIsInit is
     * true, later calls skip straight to returning true and ignore the context passed in. This
     * first initialisation passes empty licence strings.
     */
    public boolean init(Context context) {
        if (!mIsInit) {
            try {
                Class.forName("com.wellevia.album.AlbumManager");
                Class.forName("com.bumptech.glide.Glide");
            } catch (Exception e) {
                Logger.e("AlbumApi init exception. e = " + e.getMessage());
                return false;
            }
            // Every URL goes to Glide bound to the view's own context; a null view is skipped.
            AlbumManager.init(context, "", "", new ImageLoaderInterface() {
                @Override
                public void loadImage(ImageView view, String url) {
                    if (view != null) {
                        Glide.with(view.getContext()).load(url).into(view);
                    }
                }
            });
            mIsInit = true;
        }
        // Logged on every call, including repeats that do no work.
        Logger.d("AlbumManager init.");
        return true;
    }

    /**
     * Asks for the licence only while licence or key is empty; the request is asynchronous. Only a
     * code 0 response with a result re-initialises AlbumManager with the licence and the context
     * from AppIdentityManager. Every other outcome is only logged and leaves mHasLicense false.
     * Repeated calls made before a response arrives each send a request, because the fields are
     * set only in the response.
     */
    public void initCropVideoLicence() {
        Logger.e("AlbumManager initCropVideoLicence.");
        try {
            if (TextUtils.isEmpty(licence) || TextUtils.isEmpty(licenceKey)) {
                // Same presence check as init; a missing class lands in the outer catch and no
                // request is sent.
                Class.forName("com.wellevia.album.AlbumManager");
                Class.forName("com.bumptech.glide.Glide");
                CosApi.buildLicenseRequest().enqueue(new HttpCallback<String>() {
                    @Override
                    public void onError(Throwable throwable) {
                        Logger.e("ActivityAlbumManager onError. throwable = " + throwable.getMessage());
                    }

                    @Override
                    public void onResponse(String result) {
                        Logger.e("ActivityAlbumManager onResponse.");
                        if (!TextUtils.isEmpty(result)) {
                            // The Gson TypeToken keeps the generic AlbumLicenseResult type, which
                            // would otherwise be erased at runtime.
                            BaseHttpResponse<AlbumLicenseResult> response = (BaseHttpResponse<AlbumLicenseResult>) JsonUtils.fromJson(result, new TypeToken<BaseHttpResponse<AlbumLicenseResult>>(){}.getType());
                            Logger.e("ActivityAlbumManager onResponse. response is null = " + (response == null));
                            if (response != null && response.getCode() == 0) {
                                Logger.e("ActivityAlbumManager onResponse. has result = " + (response.getResult() != null));
                                if (response.getResult() != null) {
                                    Logger.e("ActivityAlbumManager onResponse. licence received.");
                                    licence = response.getResult().getLicense();
                                    licenceKey = response.getResult().getLicenseKey();
                                    try {
                                        // Uses the context held by AppIdentityManager because this
                                        // method receives none. If init throws, licence and
                                        // licenceKey stay as received; with non-empty values,
                                        // later calls send no new request while mHasLicense stays
                                        // false.
                                        AlbumManager.init(AppIdentityManager.getInstance().getContext(), licence, licenceKey, new ImageLoaderInterface() {
                                            @Override
                                            public void loadImage(ImageView view, String url) {
                                                if (view != null) {
                                                    Glide.with(view.getContext()).load(url).into(view);
                                                }
                                            }
                                        });
                                        // Setting mIsInit here makes any later init call skip its
                                        // unlicensed re-initialisation, so the licensed setup is
                                        // kept.
                                        mIsInit = true;
                                        mHasLicense = true;
                                    } catch (Exception e) {
                                        Logger.e("AlbumApi initLicence AlbumManager.init exception. e = " + e.getMessage());
                                    }
                                }
                            }
                        }
                    }
                });
            }
        } catch (Exception e) {
            Logger.e("AlbumApi initLicence exception. e = " + e.getMessage());
        }
    }

    /**
     * Calls init on every use, then needs camera permission. The camera action crops with four
     * ratios and reports the image as type 1 with its show path and an empty cover path. Codes:
     * -505 library unavailable, -504 nothing granted, -502 success without media info, otherwise
     * the library's own code.
     */
    public void openCamera(Activity activity, AlbumCallback callback) {
        init(activity);
        if (mIsInit) {
            Logger.d("openCamera");
            PermissionManager.getInstance().requestCameraPermission(activity, new PermissionUtil.PermissionCallback() {
                @Override
                public void onPermissionResult(List<String> grantedList, List<String> deniedPermissions, List<String> permanentlyDeniedPermissions) {
                    Logger.d("openImageEditWithImageData onPermissionResult list = " + grantedList);
                    // One granted permission is enough; the denied and permanently denied lists
                    // are not read.
                    if (grantedList != null && grantedList.size() > 0) {
                        AlbumManager.doCamera().setUseCrop(true)
                                .setCropRatio(new CropRatio[]{
                                        CropRatio.RATIO_0_0,
                                        CropRatio.RATIO_3_4,
                                        CropRatio.RATIO_4_3,
                                        CropRatio.RATIO_1_1
                                }).setOnCropCallback(new OnCropCallback() {
                            @Override
                            public void onFail(int code, String msg) {
                                if (callback != null) {
                                    callback.onFail(code, msg);
                                }
                            }

                            @Override
                            public void onSuccess(MediaInfo mediaInfo) {
                                if (mediaInfo != null) {
                                    if (callback != null) {
                                        callback.onSuccess(1, mediaInfo.getShowPath(), "");
                                    }
                                } else {
                                    if (callback != null) {
                                        callback.onFail(-502, "media info is empty.");
                                    }
                                }
                            }
                        }).start(activity);
                    } else {
                        if (callback != null) {
                            callback.onFail(-504, "permission denied.");
                        }
                    }
                }
            });
        } else {
            if (callback != null) {
                callback.onFail(-505, "can't find AlbumManager.");
            }
        }
    }

    /**
     * Starts the crop screen on an existing file; the public overload prepares that file and owns
     * its cleanup. Compression is off here, and this ratio list starts with 1:1, unlike the camera
     * and album lists.
     */
    private void openImageEditWithImageData(Activity activity, File file, ImageEditCallback callback) {
        init(activity);
        if (mIsInit) {
            Logger.d("openImageEditWithImageData");
            CropAction action = AlbumManager.doCrop();
            // 2 is Configuration.ORIENTATION_LANDSCAPE, so the cropper follows a landscape
            // activity and otherwise keeps its default orientation.
            if (activity.getResources().getConfiguration().orientation == 2) {
                action.useScreenOrientationLandscape();
            }
            action.setCropPath(file.getAbsolutePath());
            action.setCropRatio(new CropRatio[]{
                    CropRatio.RATIO_1_1,
                    CropRatio.RATIO_4_3,
                    CropRatio.RATIO_3_4,
                    CropRatio.RATIO_0_0
            });
            action.setUseCompress(false);
            action.setOnCropCallback(new OnCropCallback() {
                @Override
                public void onFail(int code, String msg) {
                    if (callback != null) {
                        callback.onFail(code, msg);
                    }
                }

                @Override
                public void onSuccess(MediaInfo mediaInfo) {
                    Logger.d("openImageEditWithImageData onSuccess. mediaInfo = " + mediaInfo);
                    if (mediaInfo != null) {
                        if (callback != null) {
                            callback.onSuccess(mediaInfo.getShowPath());
                        }
                    } else {
                        if (callback != null) {
                            // The public overload treats this -502 like any other failure and
                            // removes its temporary copy.
                            callback.onFail(-502, "album data error.");
                        }
                    }
                }
            });
            action.start(activity);
        } else {
            if (callback != null) {
                callback.onFail(-505, "can't find AlbumManager.");
            }
        }
    }

    /**
     * 打开图片编辑形象
     */
    public void openImageEditWithImageData(Activity activity, AlbumEditorInfo albumEditorInfo, ActivitySDK.IImageEditorListener callback) {
        // Fails fast with -502 and no permission request for a null activity, null info, or info
        // with neither bytes nor a path. Non-empty imageData wins when both are set, so imagePath
        // is then ignored.
        if (activity == null) {
            if (callback != null) {
                callback.onFail(-502, "activity is null.");
            }
            return;
        }

        if (albumEditorInfo == null) {
            if (callback != null) {
                callback.onFail(-502, "albumEditorInfo is empty.");
            }
            return;
        }

        boolean isByteData = false;
        if (albumEditorInfo.imageData != null && albumEditorInfo.imageData.length > 0) {
            isByteData = true;
        } else if (TextUtils.isEmpty(albumEditorInfo.imagePath)) {
            if (callback != null) {
                callback.onFail(-502, "albumEditorInfo: imageData or imagePath is empty.");
            }
            return;
        }

        // Copied into an effectively final local because the anonymous callbacks below capture it.
        boolean finalIsByteData = isByteData;
        Logger.d("wp_log_console_wellevia", "openImageEditWithImageData. isByteData = " + isByteData);
        PermissionManager.getInstance().requestImageEditPermission(activity, new PermissionUtil.PermissionCallback() {
            @Override
            public void onPermissionResult(List<String> grantedList, List<String> deniedPermissions, List<String> permanentlyDeniedPermissions) {
                Logger.d("wp_log_console_wellevia", "openImageEditWithImageData onPermissionResult list = " + grantedList);
                if (grantedList != null && grantedList.size() > 0) {
                    File file;
                    if (finalIsByteData) {
                        // 字节数据先写入缓存文件，再交给裁剪页面
                        file = new File(activity.getCacheDir(), System.currentTimeMillis() + ".jpg");
                        try (FileOutputStream outputStream = new FileOutputStream(file)) {
                            outputStream.write(albumEditorInfo.imageData);
                        } catch (IOException e) {
                            // The partial file is removed and the caller gets -503; the crop
                            // screen is never opened.
                            file.delete();
                            if (callback != null) {
                                callback.onFail(-503, "write image data failed.");
                            }
                            return;
                        }
                    } else {
                        file = new File(albumEditorInfo.imagePath);
                        // A caller's path must name a regular, readable file; a directory or a
                        // missing or unreadable file fails with -505 before cropping. Such a file
                        // belongs to the caller and is never deleted below.
                        if (!file.isFile() || !file.canRead()) {
                            if (callback != null) {
                                callback.onFail(-505, "can't find file by imagePath.");
                            }
                            return;
                        }
                    }
                    openImageEditWithImageData(activity, file, new ImageEditCallback() {
                        @Override
                        public void onSuccess(String path) {
                            if (callback != null) {
                                callback.onSuccess(path);
                            }
                            // The temporary copy is removed only when the result is another file,
                            // and only after the caller has the path. Example: temp /cache/123.jpg
                            // with result /cache/crop.jpg deletes the temp file; a result of
                            // /cache/123.jpg keeps it, because the caller now holds that path.
                            if (finalIsByteData && !file.getAbsolutePath().equals(path)) {
                                file.delete();
                            }
                        }

                        @Override
                        public void onFail(int code, String msg) {
                            if (callback != null) {
                                callback.onFail(code, msg);
                            }
                            // Every failure from the private overload, including its -505, removes
                            // the temporary copy; a caller's own file is left alone.
                            if (finalIsByteData) {
                                file.delete();
                            }
                        }
                    });
                } else {
                    if (callback != null) {
                        callback.onFail(-504, "permission denied.");
                    }
                }
            }
        });
    }

    /**
     * Same init and permission gate as openCamera, but with the album permission. The picker hides
     * GIFs and the camera button, does not compress, allows up to nine items of any media type,
     * and offers four crop ratios.
     */
    public void openSelectAlbum(Activity activity, AlbumCallback callback) {
        init(activity);
        if (mIsInit) {
            Logger.d("openAlbum");
            PermissionManager.getInstance().requestAlbumPermission(activity, new PermissionUtil.PermissionCallback() {
                @Override
                public void onPermissionResult(List<String> grantedList, List<String> deniedPermissions, List<String> permanentlyDeniedPermissions) {
                    Logger.d("openImageEditWithImageData onPermissionResult list = " + grantedList);
                    if (grantedList != null && grantedList.size() > 0) {
                        SelectedAction action = AlbumManager.doSelected();
                        action.setShowGif(false);        //是否显示gif
                        action.setShowCamera(false);     //是否展示拍照按钮
                        action.setUseCompress(false);    //是否使用压缩
                        action.setMaxSelectImageCount(9);//目前还是9
                        if (activity.getResources().getConfiguration().orientation == 2) {
                            action.useScreenOrientationLandscape();//跟随屏幕方向
                        }
                        action.setMediaType(MediaType.ALL);
                        action.setCropRatio(new CropRatio[]{
                                CropRatio.RATIO_0_0,
                                CropRatio.RATIO_3_4,
                                CropRatio.RATIO_4_3,
                                CropRatio.RATIO_1_1
                        });
                        action.setOnSelectedCallback(new OnSelectedCallback() {
                            @Override
                            public void onFail(int code, String msg) {
                                if (callback != null) {
                                    callback.onFail(code, msg);
                                }
                            }

                            @Override
                            public void onSuccess(List<MediaInfo> list) {
                                // 遇到视频时只回调该视频并结束
                                if (list != null && list.size() > 0) {
                                    // Each image before the first video gets its own onSuccess
                                    // call, so the caller may be called several times. Example:
                                    // [image A, image B, video C, image D] gives A and B as type
                                    // 1, then C as type 2 with its cover, and D is never reported.
                                    for (MediaInfo mediaInfo : list) {
                                        // A video is matched by comparing the item's mediaType
                                        // number with MediaType.VIDEO's. It reports the raw path,
                                        // while images report their show path.
                                        if (mediaInfo.mediaType == MediaType.VIDEO.mediaType) {
                                            if (callback != null) {
                                                callback.onSuccess(2, mediaInfo.path, mediaInfo.coverPath);
                                            }
                                            return;
                                        }
                                        if (callback != null) {
                                            callback.onSuccess(1, mediaInfo.getShowPath(), "");
                                        }
                                    }
                                } else {
                                    // A null or empty selection is reported as -502.
                                    if (callback != null) {
                                        callback.onFail(-502, "media info is empty.");
                                    }
                                }
                            }
                        });
                        action.start(activity);
                    } else {
                        if (callback != null) {
                            callback.onFail(-504, "permission denied.");
                        }
                    }
                }
            });
        } else {
            if (callback != null) {
                callback.onFail(-505, "can't find AlbumManager.");
            }
        }
    }
}
