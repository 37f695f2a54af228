/*
 * Gives every caller the same IActivity, built lazily on the first getInstance call, and defines
 * the callback interfaces that IActivity's methods report through. Most listeners split onSuccess
 * from onFail(code, msg). The first three instead pass a success flag and a data string in a
 * single call.
 */
package com.wellevia.activity;

import com.wellevia.activity.callback.ResultCallBack;

import java.util.List;

/**
 * Entry point of the activity SDK: hands out the one {@link ActivitySDKImpl} and holds the listener types of its calls.
 */
public final class ActivitySDK {

    /**
     * Holder idiom: the JVM initialises this nested class, and so builds the instance, only on the
     * first getInstance call. Class initialisation is thread-safe, so no locking is needed.
     */
    private static final class InstanceHolder {
        private static final IActivity INSTANCE = new ActivitySDKImpl();
    }

    /**
     * Private so the SDK is reached only through getInstance; the class holds no state of its own.
     */
    private ActivitySDK() {
    }

    public static IActivity getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public interface OnActivityDataListener {
        void onActivityData(boolean success, String data);
    }

    public interface OnActivityListListener {
        void onActivityList(boolean success, String data);
    }

    public interface OnActivityDetailListener {
        void onActivityDetail(boolean success, String data);
    }

    /**
     * ActivityListCallbackManager keeps one of these and takes it out as it answers, so a listener
     * hears at most one of onSuccess or onFail. A refused url fails it with code -501.
     */
    public interface OnShowActivityListByTypeListener {
        void onSuccess();

        void onFail(int code, String msg);
    }

    public interface OnActivityListByTypeListener {
        void onSuccess(String data);

        void onFail(int code, String msg);
    }

    public interface OnActivityAwardsListListener {
        void onSuccess(String data);

        void onFail(int code, String msg);
    }

    public interface OnGetArticleMaterialStatusListListener {
        void onSuccess(boolean status);

        void onFail(int code, String msg);
    }

    public interface OnGetArticleMaterialActIdListListener {
        void onSuccess(List<String> actIdList);

        void onFail(int code, String msg);
    }

    public interface IOutOfServerTipsListener {
        void onSuccess(String tips, String tipsShort, int status);

        void onFail(int code, String msg);
    }

    public interface IImageEditorListener {
        void onSuccess(String path);

        void onFail(int code, String msg);
    }

    public interface ISaveAlbumPhotoListener {
        void onSuccess();

        void onFail(int code, String msg);
    }

    public interface IOpenDeeplinkUrlListener {
        void onSuccess();

        void onFail(int code, String msg);
    }

    public interface IOnOpenShareCommunityWithUrlListener {
        void onSuccess(String data);

        void onFail(int code, String msg);
    }

    public interface OnRolesListener {
        void onSuccess(String data);

        void onFail(int code, String msg);
    }

    public interface OnRedeemListener {
        void onSuccess(String data);

        void onFail(int code, String msg);
    }

    public interface IRequestPermissionListener {
        void onRequestResult(int permissionType, int result);
    }

    public interface OnWebCloseListener {
        void onWebClose();
    }

    /**
     * The listener replies to the page's action through callBack, either as a json string or as a
     * map.
     */
    public interface OnJsActionListener {
        void onJsAction(String action, ResultCallBack callBack);
    }

    public interface OnJsResponseListener {
        void onJsResponse(String data);
    }

    public interface OnSurveyFinishListener {
        void onSurveyFinish(String surveyId, String answerId);
    }
}
