/*
 * Logs in with account and password in two network steps. fetchWanmeiLogin gets the login data for
 * the username: its public key and whether a slider captcha is needed. verifyPassport then sends
 * the RSA-encrypted password, along with the captcha values when a captcha was needed. Each step
 * exists in two forms: without a callback, a verified passport starts a WanmeiLoginTask; with a
 * ResultCallback, success records a statistics event and fetches the passport by key for that
 * callback. Requests go through NetworkDispatcher. showProgress is read each time a request is
 * built, so it must be set before login. Only a weak activity reference is held, and each step
 * returns quietly once it is gone.
 */
package com.evdavan.sdk.ui.login.fast;

import android.app.Activity;
import android.content.Context;

import com.evdavan.pay.util.EvdavanDfgaPlatform;
import com.evdavan.sdk.ConfigManager;
import com.evdavan.sdk.bean.ActivityWmPassport;
import com.evdavan.sdk.bean.CaptchaResult;
import com.evdavan.sdk.bean.StandardBaseResult;
import com.evdavan.sdk.bean.WanmeiLoginData;
import com.evdavan.sdk.bean.WanmeiPassportData;
import com.evdavan.sdk.common.PlatformParams;
import com.evdavan.sdk.request.NetworkDispatcher;
import com.evdavan.sdk.request.ResultCallback;
import com.evdavan.sdk.request.task.NetworkRequestConfig;
import com.evdavan.sdk.request.api.UserApi;
import com.evdavan.sdk.ui.login.SliderCaptchaDialogFragment;
import com.evdavan.sdk.ui.login.task.WanmeiLoginTask;
import com.evdavan.sdk.ui.setting.authcode.WmPassportTasks;
import com.evdavan.sdk.util.Logger;
import com.evdavan.sdk.util.RSACoder;
import com.evdavan.sdk.util.ResourceUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class WanmeiLoginHandler {
    /**
     * Read again at every step, so a login started from an activity that is later destroyed stops
     * at the next step.
     */
    final WeakReference<Activity> activityRef;
    /**
     * Adds a loading message to each request and becomes the WanmeiLoginTask silent flag;
     * setShowProgress must be called before login to take effect.
     */
    private boolean showProgress;

    public WanmeiLoginHandler(Activity activity) {
        activityRef = new WeakReference<Activity>(activity);
    }

    /**
     * Fetches the login data for the username. If the activity is gone, it returns without calling
     * the callback, so a caller waiting on LoginCallback hears nothing.
     */
    private void fetchWanmeiLogin(final String username, final LoginCallback callback) {
        final Context context = activityRef.get();
        if (context == null) {
            return;
        }
        NetworkRequestConfig.Builder<WanmeiLoginData> b = new NetworkRequestConfig.Builder<WanmeiLoginData>()
                .provider(new NetworkRequestConfig.RequestProvider<WanmeiLoginData>() {
                    @Override
                    public StandardBaseResult<WanmeiLoginData> request() {
                        // Only the request is defined here; NetworkDispatcher decides when to run
                        // the provider.
                        return new UserApi(context).getLoginData(username);
                    }
                })
                .listener(new NetworkRequestConfig.ResultListener<WanmeiLoginData>() {

                    @Override
                    public void onSuccess(StandardBaseResult<WanmeiLoginData> result) {
                        super.onSuccess(result);
                        if (callback != null) {
                            // The callback receives the unwrapped WanmeiLoginData, not the result
                            // wrapper.
                            callback.onSuccess(result.getResult());
                        }
                    }

                    @Override
                    public void onFailure(StandardBaseResult<WanmeiLoginData> result) {
                        super.onFailure(result);
                        // A failure is forwarded only when both the callback and the result are
                        // non-null.
                        if (callback != null && result != null) {
                            callback.onFailure(result.getCode(), result.getMessage());
                        }
                    }
                });

        if (showProgress) {
            b.setLoadingMessage(ResourceUtil.getStringOrThrow(context, "lib_verifying_account_and_password"));
        }
        NetworkDispatcher.getInstance()
                .startRequest(context, b.build());
    }

    /**
     * Verification without a callback. Only onSuccess is overridden, so nothing in this class
     * reacts to a failed verification.
     */
    final void verifyPassport(final String username, final String password,
                              final String sliderUUID, final String checkCode) {
        final Activity activity = activityRef.get();
        if (activity == null) {
            return;
        }
        NetworkRequestConfig.Builder<WanmeiPassportData> b =
                new NetworkRequestConfig.Builder<WanmeiPassportData>()
                        .provider(new NetworkRequestConfig.RequestProvider<WanmeiPassportData>() {
                            @Override
                            public StandardBaseResult<WanmeiPassportData> request() {
                                // The OAuth2 client id is read when the request runs and converted
                                // with String.valueOf. sliderUUID and checkCode are null on the
                                // no-captcha path.
                                final String clientID = String.valueOf(ConfigManager.getInstance().getOauth2ClientId(activityRef.get()));
                                return new UserApi(activity)
                                        .verifyPassport(username, password, clientID, sliderUUID, checkCode);
                            }
                        })
                        .listener(new NetworkRequestConfig.ResultListener<WanmeiPassportData>() {
                            @Override
                            public void onSuccess(StandardBaseResult<WanmeiPassportData> result) {
                                super.onSuccess(result);
                                // The login screen's condition decides whether the game login
                                // completes; showProgress becomes the task's silent flag.
                                new WanmeiLoginTask(activity, result.getResult())
                                        .setSilentFlag(showProgress)
                                        .executeSerial();
                            }
                        });

        if (showProgress) {
            b.setLoadingMessage(ResourceUtil.getStringOrThrow(activity, "lib_verifying_account_and_password"));
        }

        NetworkDispatcher.getInstance()
                .startRequest(activity, b.build());
    }

    /**
     * Verification variant whose outcome goes to the given callback instead of starting a
     * WanmeiLoginTask.
     */
    final void verifyPassport(final String username, final String password,
                              final String sliderUUID, final String checkCode,
                              final ResultCallback<ActivityWmPassport> callback) {
        final Activity activity = activityRef.get();
        if (activity == null) {
            return;
        }
        NetworkRequestConfig.Builder<WanmeiPassportData> b =
                new NetworkRequestConfig.Builder<WanmeiPassportData>()
                        .provider(new NetworkRequestConfig.RequestProvider<WanmeiPassportData>() {
                            @Override
                            public StandardBaseResult<WanmeiPassportData> request() {
                                final String clientID = String.valueOf(ConfigManager.getInstance().getOauth2ClientId(activityRef.get()));
                                return new UserApi(activity)
                                        .verifyPassport(username, password, clientID, sliderUUID, checkCode);
                            }
                        })
                        .listener(new NetworkRequestConfig.ResultListener<WanmeiPassportData>() {
                            @Override
                            public void onSuccess(StandardBaseResult<WanmeiPassportData> result) {
                                super.onSuccess(result);
                                // The verified passport carries the uid and passport key used
                                // below both for the statistics event and for the passport lookup.
                                WanmeiPassportData passport = result.getResult();
                                // 统计代码
                                HashMap<String, String> reportMap =
                                        PlatformParams.buildUidParamsFromContext(activity);
                                // The statistics map starts from the uid parameters built from the
                                // activity, and the verified account's uid is added under
                                // "wanmeiuid".
                                reportMap.put("wanmeiuid", String.valueOf(passport.getUid()));
                                EvdavanDfgaPlatform.getInstance()
                                        .reportEvent(activity, "validateWanmeiPassportSuccess", reportMap);
                                // end
                                WmPassportTasks.getPassportByKeys(activity,
                                        passport.getPassportKey(), String.valueOf(passport.getUid()), callback);

                            }

                            @Override
                            public void onFailure(StandardBaseResult<WanmeiPassportData> result) {
                                super.onFailure(result);
                                // 统计代码
                                HashMap<String, String> reportMap =
                                        PlatformParams.buildUidParamsFromContext(activity);
                                // The failure event records the result code, and the same code and
                                // message are passed on to the callback.
                                reportMap.put("errorCode", String.valueOf(result.getCode()));
                                EvdavanDfgaPlatform.getInstance()
                                        .reportEvent(activity, "validateWanmeiPassportFail", reportMap);
                                // end
                                if (callback != null) {
                                    callback.onFailure(result.getCode(), result.getMessage());
                                }
                            }
                        });

        if (showProgress) {
            b.setLoadingMessage(ResourceUtil.getStringOrThrow(activity, "lib_verifying_account_and_password"));
        }

        NetworkDispatcher.getInstance()
                .startRequest(activity, b.build());
    }

    /**
     * No-captcha path: the slider id and check code are sent as null.
     */
    final void submitPassport(String username, String encryptedPassword) {
        verifyPassport(username, encryptedPassword, null, null);
    }

    /**
     * No-captcha path that hands the verification outcome to the given callback.
     */
    final void submitPassport(String username, String encryptedPassword,
                              ResultCallback<ActivityWmPassport> callback) {
        verifyPassport(username, encryptedPassword, null, null, callback);
    }

    /**
     * Login without a result callback. A failure while fetching the login data is only logged, and
     * success ends in a WanmeiLoginTask.
     */
    public void login(final String username, final String password) {
        final Activity activity = activityRef.get();
        if (activity == null) {
            return;
        }

        fetchWanmeiLogin(username, new LoginCallback() {
            @Override
            public void onSuccess(WanmeiLoginData data) {
                // With a captcha, submission waits for onCaptchaVerified. A cancelled captcha
                // leaves the login unsubmitted and nothing is reported.
                if (data.isCaptchaRequired()) {
                    // The dialog is built from the fetched login data so it can show the captcha
                    // that data requires.
                    SliderCaptchaDialogFragment fragment = SliderCaptchaDialogFragment.newInstance(activityRef.get(), data);
                    fragment.setListener(new SliderCaptchaDialogFragment.SliderCaptchaListener() {
                        @Override
                        public void onCaptchaVerified(CaptchaResult result) {
                            // The password is encrypted with the public key from the fetched login
                            // data just before submission, together with the solved captcha.
                            verifyPassport(username, RSACoder.encryptByPublicKey(password, data.getPublicKey()),
                                    result.getSliderUUID(), result.getCheckCode());
                        }

                        @Override
                        public void onCaptchaCancelled() {

                        }
                    });
                    // Shown through the activity's fragment manager under the tag
                    // "slider_captcha_dialog"; this call returns right away, and submission
                    // happens later in onCaptchaVerified.
                    fragment.show(activity.getFragmentManager(), "slider_captcha_dialog");
                } else {
                    // Without a captcha, the password is encrypted with the fetched public key and
                    // submitted at once.
                    submitPassport(username, RSACoder.encryptByPublicKey(password, data.getPublicKey()));
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                Logger.logWarning("WanmeiPassportAuthTasks",
                        "authorize onFail: code = " + code + "; message is " + msg);
            }
        });
    }

    /**
     * Same flow as the two-argument login, but every outcome that reaches the end goes to the
     * callback: a fetch failure, a verification failure, or the passport fetched after
     * verification. A cancelled captcha leaves the callback uncalled.
     */
    public void login(final String username, final String password,
                      final ResultCallback<ActivityWmPassport> callback) {
        final Activity activity = activityRef.get();
        if (activity == null) {
            return;
        }

        fetchWanmeiLogin(username, new LoginCallback() {
            @Override
            public void onSuccess(WanmeiLoginData data) {
                if (data.isCaptchaRequired()) {
                    SliderCaptchaDialogFragment fragment = SliderCaptchaDialogFragment.newInstance(activityRef.get(), data);
                    fragment.setListener(new SliderCaptchaDialogFragment.SliderCaptchaListener() {
                        @Override
                        public void onCaptchaVerified(CaptchaResult result) {
                            // The solved captcha values and the caller's callback are sent along
                            // with the freshly encrypted password.
                            verifyPassport(username, RSACoder.encryptByPublicKey(password, data.getPublicKey()),
                                    result.getSliderUUID(), result.getCheckCode(), callback);
                        }

                        @Override
                        public void onCaptchaCancelled() {

                        }
                    });
                    fragment.show(activity.getFragmentManager(), "slider_captcha_dialog");
                } else {
                    // No-captcha path: the password is encrypted with the fetched public key and
                    // submitted with the callback.
                    submitPassport(username, RSACoder.encryptByPublicKey(password, data.getPublicKey()), callback);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                Logger.logWarning("WanmeiPassportAuthTasks",
                        "authorize onFail: code = " + code + "; message is " + msg);
                // Unlike the two-argument login, a failure to fetch the login data reaches the
                // caller here as well.
                if (callback != null) {
                    callback.onFailure(code, msg);
                }
            }
        });
    }

    public void setShowProgress(boolean flag) {
        showProgress = flag;
    }

    /**
     * Bridge from fetchWanmeiLogin back to login: onSuccess gets the login data, onFailure gets
     * the server's code and message.
     */
    public interface LoginCallback {
        void onSuccess(WanmeiLoginData loginData);

        void onFailure(int code, String message);
    }
}
