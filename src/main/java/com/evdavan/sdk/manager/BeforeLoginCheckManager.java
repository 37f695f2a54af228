/*
 * Keeps one shared listener for the real-name form and runs the facial check as a chain of
 * asynchronous steps. showFaceTerms asks for consent, verifyRealName fetches the check's settings
 * and ticket from the account server for the temporary account, the face SDK is initialised until
 * one init succeeds, and startDetect runs detection. Any refusal, missing data or failure on the
 * way ends in FaceCheckCallback.onCancel; a passed check ends in onDetectSuccess. The listener set
 * by startRealName or setListener stays until replaced.
 */
package com.evdavan.sdk.manager;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.evdavan.sdk.bean.Account;
import com.evdavan.sdk.bean.AccountTemp;
import com.evdavan.sdk.bean.RealNameInfo;
import com.evdavan.sdk.bean.StandardBaseResult;
import com.evdavan.sdk.request.ResultCallback;
import com.evdavan.sdk.ui.AuthActivityManager;
import com.evdavan.sdk.ui.login.ActivityRealName;
import com.evdavan.sdk.ui.login.FaceTermsListener;
import com.evdavan.sdk.ui.login.FacialTermsDialogFragment;
import com.evdavan.sdk.ui.login.task.LoginRequests;
import com.evdavan.sdk.util.Logger;
import com.wellevia.fas.DetectCallback;
import com.wellevia.fas.InitCallback;
import com.wellevia.fas.OnUserCloseDetectCallback;
import com.wellevia.fas.core.FaceDetectManager;

import org.json.JSONObject;

/**
 * The checks a login must pass before it completes: the real-name form (code 12102) and the
 * facial liveness check (code 12104). Both work on the temporary account the login left in
 * LoginManager.
 */
public class BeforeLoginCheckManager {
    /**
     * Eagerly built singleton, so its listener and faceReady are shared by every login in the
     * process.
     */
    private static final BeforeLoginCheckManager sInstance = new BeforeLoginCheckManager();

    /**
     * Only one listener at a time: startRealName and setListener overwrite it, and
     * LoginManager.startRealNameVerify passes null.
     */
    private LoginResultListener listener;
    /**
     * Set after the first successful face SDK init and never cleared, so a failed init is tried
     * again on the next check.
     */
    private boolean faceReady;

    private BeforeLoginCheckManager() {
    }

    public static BeforeLoginCheckManager getInstance() {
        return sInstance;
    }

    /**
     * Opens the real-name form; its outcome goes to the listener.
     */
    public void startRealName(Activity activity, boolean isNormalLogin, AccountTemp account, LoginResultListener listener) {
        // Stored before the form starts; a null listener, as LoginManager passes, replaces any
        // earlier one.
        this.listener = listener;
        ActivityRealName.start(activity, isNormalLogin, account);
    }

    public void setListener(LoginResultListener listener) {
        this.listener = listener;
    }

    public LoginResultListener getListener() {
        return listener;
    }

    /**
     * Shows the facial check terms. Agreeing starts the check; declining cancels the login.
     */
    public void showFaceTerms(final Context context, String message, String facialTicket, final FaceCheckCallback callback) {
        // A non-activity context falls back to the resumed auth activity, since the dialog needs
        // an activity's fragment manager; with neither, the check is cancelled before anything
        // shows.
        Activity activity = context instanceof Activity ? (Activity) context : AuthActivityManager.getInstance().getResumedActivity();
        if (activity == null) {
            callback.onCancel();
            return;
        }
        Logger.logInfo("BeforeLoginCheckManager", "showFaceTerms: " + message);
        FacialTermsDialogFragment dialog = FacialTermsDialogFragment.newInstance(activity, null);
        dialog.setListener(new FaceTermsListener() {
            @Override
            public void onPositiveClick(View v) {
                // The original context, not the resolved activity, goes on to the server request
                // and the face SDK init.
                verifyRealName(context, callback);
            }

            @Override
            public void onNegativeClick(View v) {
                callback.onCancel();
            }
        });
        dialog.show(activity.getFragmentManager(), "facial_terms_dialog");
    }

    /**
     * Asks the account server for this check's face SDK settings and ticket, then runs the
     * liveness check. A passed check hands the face server's ticket on.
     */
    public void verifyRealName(final Context context, final FaceCheckCallback callback) {
        // Without the temporary account that a 12102 or 12104 login left, there is no account to
        // check, so the check is cancelled.
        AccountTemp temp = LoginManager.getInstance().getTempAccount();
        if (temp == null) {
            callback.onCancel();
            return;
        }
        LoginRequests.fetchUserInfo(context, temp.getAccountId(), temp.getName(), new ResultCallback<RealNameInfo>() {
            @Override
            public void onSuccess(final RealNameInfo info) {
                // A success with no info still cancels, as there is no ticket or SDK settings to
                // use.
                if (info == null) {
                    callback.onCancel();
                    return;
                }
                // the face SDK answers only its first successful init: later checks go straight to detection
                if (faceReady) {
                    startDetect(info.getTicket(), callback);
                    return;
                }
                FaceDetectManager.getInstance().init(context, info.getAppId(), info.getPriKey(), info.getHost(), new InitCallback() {
                    @Override
                    public void onInitSuccess() {
                        // Set before detection starts, so the next check skips init even if this
                        // detection fails.
                        faceReady = true;
                        startDetect(info.getTicket(), callback);
                    }

                    @Override
                    public void onInitFailed(int code, String message) {
                        Logger.logWarning("BeforeLoginCheckManager", "face init failed: " + code + " " + message);
                        callback.onCancel();
                    }
                });
            }

            @Override
            public void onFail(int code, String message) {
                Logger.logWarning("BeforeLoginCheckManager", "facial init failed: " + code + " " + message);
                callback.onCancel();
            }
        });
    }

    private void startDetect(String ticket, final FaceCheckCallback callback) {
        FaceDetectManager.getInstance().startDetect(ticket, new DetectCallback() {
            @Override
            public void onSuccess(String result) {
                // Stays null when the result lacks result.ticket; for example
                // {"result":{"ticket":"t1"}} gives "t1", while a malformed result is only logged
                // and onDetectSuccess still runs with null.
                String faceTicket = null;
                try {
                    faceTicket = new JSONObject(result).getJSONObject("result").getString("ticket");
                } catch (Exception e) {
                    Logger.logWarning("BeforeLoginCheckManager", "face result: " + result);
                }
                // No image is passed, so imageData is null on every success from here.
                callback.onDetectSuccess(faceTicket, null);
            }

            @Override
            public void onFailed(int code, String message) {
                Logger.logWarning("BeforeLoginCheckManager", "face check failed: " + code + " " + message);
                // A failed detection and a user close both end as onCancel, so callers see the
                // same outcome for either.
                callback.onCancel();
            }
        }, new OnUserCloseDetectCallback() {
            @Override
            public void onUserClose() {
                callback.onCancel();
            }
        });
    }

    /**
     * Ends a detection started by startDetect from outside its callbacks.
     */
    public void closeFaceDetect() {
        FaceDetectManager.getInstance().closeDetect();
    }

    public interface FaceCheckCallback {
        void onRetry();

        void onDetectSuccess(String ticket, byte[] imageData);

        void onCancel();
    }

    public interface LoginResultListener {
        void onAccountLoaded(Account account);

        void onLoginResult(StandardBaseResult<Account> result);
    }
}
