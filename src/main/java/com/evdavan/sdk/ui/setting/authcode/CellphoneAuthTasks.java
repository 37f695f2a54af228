/*
 * Static helpers that send phone or contact verification requests through NetworkDispatcher and
 * pass the outcome to a ResultCallback or AuthCallback. Each helper checks its input and builds an
 * ExecutableRequest whose network callback calls one ApiClient method. After the DefaultListener
 * base handling, it forwards either the response result or its code and message. The bind,
 * change-bind and bindContactInfo calls also update the current account on success through
 * saveBoundPhone or saveContactInfo; each adds 20 to the security score, notifies AccountManager
 * and sends a local broadcast. sendAuthCode is the only instance method and the only reader of the
 * weakly held context.
 */
package com.evdavan.sdk.ui.setting.authcode;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evdavan.sdk.CorePlatform;
import com.evdavan.sdk.bean.Account;
import com.evdavan.sdk.bean.StandardBaseResult;
import com.evdavan.sdk.db.AccountDao;
import com.evdavan.sdk.manager.AccountManager;
import com.evdavan.sdk.request.ApiClient;
import com.evdavan.sdk.request.ExecutableRequest;
import com.evdavan.sdk.request.NetworkDispatcher;
import com.evdavan.sdk.request.NetworkDispatcher.DefaultListener;
import com.evdavan.sdk.request.NetworkDispatcher.NetworkCallback;
import com.evdavan.sdk.request.ResultCallback;
import com.evdavan.sdk.ui.ActivityContainer;
import com.evdavan.sdk.ui.setting.BindPhoneFragment;
import com.evdavan.sdk.util.Logger;
import com.evdavan.sdk.util.NetworkChecker;
import com.evdavan.sdk.util.ResourceUtil;
import com.evdavan.sdk.util.StringUtils;

import java.lang.ref.WeakReference;

public class CellphoneAuthTasks {

    /**
     * Read only by sendAuthCode; the static helpers take their Context as a parameter.
     */
    private final WeakReference<Context> contextRef;

    public CellphoneAuthTasks(final Context context) {
        contextRef = new WeakReference<>(context);
    }

    /**
     * 发送手机验证码
     */
    public static void sendPhoneCaptcha(final Context context, final long uid,
                                        final String token, final String cellphone, String area, int areaId,
                                        final boolean isShowDialog,
                                        final ResultCallback<Object> callback) {
        // A null or empty number is logged and the call returns before any request, so callback is
        // never invoked.
        if (StringUtils.isEmptyOrNull(cellphone)) {
            Logger.logError("CellphoneAuthTasks", "sendPhoneCaptcha: cellphone is empty");
            return;
        }

        ExecutableRequest.Builder builder = new ExecutableRequest.Builder()
            .setNetworkCallback(new NetworkCallback() {
                @Override
                public StandardBaseResult<?> onExecuteEvdavanNetworkInterface() {
                    ApiClient apiClient = new ApiClient(context);
                    // The numeric uid is sent as its decimal string, so 1024 becomes "1024", along
                    // with the token, area code, number and area id.
                    return apiClient.changeAreaPhone(String.valueOf(uid), token, area, cellphone, areaId);
                }
            })
            .setResultCallback(new DefaultListener<Object>() {
                @Override
                public void onFail(StandardBaseResult<Object> response) {
                    // In every forwarder of this class, the base DefaultListener handling runs
                    // before the callback.
                    super.onFail(response);
                    if (callback != null) {
                        callback.onFail(response.getCode(), response.getMessage());
                    }
                }

                @Override
                public void onSuccess(StandardBaseResult<Object> response) {
                    super.onSuccess(response);
                    if (callback != null) {
                        callback.onSuccess(response.getResult());
                    }
                }
            });
        // Passes the negation of isShowDialog as the dispatcher's third argument.
        NetworkDispatcher.getInstance().startRequest(context, builder.build(), !isShowDialog);
    }

    /**
     * Writes a newly bound phone into the current CorePlatform account: the raw number, its masked
     * display form from StringUtils.maskPhone and the raised score. It then persists the account
     * with AccountDao, sets it back, notifies AccountManager listeners and broadcasts the bind
     * action locally with extra value 1. It requires a current account and a decimal score string,
     * because Integer.parseInt throws NumberFormatException on any other text.
     */
    private static void saveBoundPhone(Context context, String cellphone) {
        Account currAccount = CorePlatform.getInstance().getAccount(context);
        currAccount.setPhone(cellphone);
        currAccount.setShowCellphone(StringUtils.maskPhone(cellphone));
        // Raises the score by 20, so "60" becomes "80", before the account is stored.
        currAccount.setSecureScore(
            String.valueOf(Integer.parseInt(currAccount.getSecureScore()) + 20));
        // Persisting before setAccount means the database and the in-memory account both hold the
        // new phone before listeners are told.
        AccountDao.getInstance(context).updateAccount(currAccount);
        CorePlatform.getInstance().setAccount(currAccount);

        AccountManager.getInstance().notifyAccountChanged(currAccount);

        Intent intent = new Intent();
        // Sent through LocalBroadcastManager, so only receivers registered inside this app process
        // for this action get it.
        intent.setAction("evdavan.intent.action.BIND_OR_VERIFY_PHONE");
        intent.putExtra("bind_or_verify_phone", 1);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Submits the codes and the new number through ApiClient.updatePhone, with authCode and
     * verifyAuthCode sent as given. On success saveBoundPhone runs before callback.onSuccess, so
     * the callback already sees the new phone.
     */
    public static void checkPhoneCaptchaAndBind(final Context context, final long uid,
                                                final String token, final String authCode, final String area, final String verifyAuthCode,
                                                final String cellphone, final boolean isShowDialog,
                                                final ResultCallback<Object> callback) {
        if (StringUtils.isEmptyOrNull(cellphone)) {
            Logger.logError("CellphoneAuthTasks",
                "checkPhoneCaptchaAndBind: cellphone is empty");
            return;
        }

        ExecutableRequest.Builder builder = new ExecutableRequest.Builder()
            .setNetworkCallback(new NetworkCallback() {
                @Override
                public StandardBaseResult<?> onExecuteEvdavanNetworkInterface() {
                    ApiClient apiClient = new ApiClient(context);
                    return apiClient.updatePhone(String.valueOf(uid), token, area, cellphone, authCode, verifyAuthCode);
                }
            })
            .setResultCallback(new DefaultListener<Object>() {
                @Override
                public void onSuccess(StandardBaseResult<Object> response) {
                    super.onSuccess(response);
                    saveBoundPhone(context, cellphone);
                    if (callback != null) {
                        callback.onSuccess(response.getResult());
                    }
                }

                @Override
                public void onFail(StandardBaseResult<Object> response) {
                    super.onFail(response);
                    if (callback != null) {
                        callback.onFail(response.getCode(), response.getMessage());
                    }
                }
            });
        NetworkDispatcher.getInstance().startRequest(context, builder.build(),
            !isShowDialog);
    }

    /**
     * Calls ApiClient.unbindPhone with the code, number and area. On success it stores that same
     * number as the bound phone through saveBoundPhone before the callback. The parameter order
     * differs from checkPhoneCaptchaAndBind: here cellphone comes before area.
     */
    public static void checkPhoneCaptchaAndChangeBind(final Context context, final long uid,
                                                      final String token, final String authCode, final String cellphone,
                                                      final String area, final boolean isShowDialog,
                                                      final ResultCallback<Object> callback) {
        if (StringUtils.isEmptyOrNull(cellphone)) {
            Logger.logError("CellphoneAuthTasks",
                "checkPhoneCaptchaAndChangeBind: cellphone is empty");
            return;
        }

        ExecutableRequest.Builder builder = new ExecutableRequest.Builder()
                .setNetworkCallback(new NetworkCallback() {
                    @Override
                    public StandardBaseResult<?> onExecuteEvdavanNetworkInterface() {
                        ApiClient apiClient = new ApiClient(context);
                        return apiClient.unbindPhone(String.valueOf(uid), token, area, cellphone, authCode);
                    }
                })
                .setResultCallback(new DefaultListener<Object>() {
                    @Override
                    public void onSuccess(StandardBaseResult<Object> response) {
                        super.onSuccess(response);
                        saveBoundPhone(context, cellphone);
                        if (callback != null) {
                            callback.onSuccess(response.getResult());
                        }
                    }

                    @Override
                    public void onFail(StandardBaseResult<Object> response) {
                        super.onFail(response);
                        if (callback != null) {
                            callback.onFail(response.getCode(), response.getMessage());
                        }
                    }
                });
        NetworkDispatcher.getInstance().startRequest(context, builder.build(),
                !isShowDialog);
    }

    /**
     * 为账号发送短信验证码
     */
    public static void sendPhoneCaptchaForAccount(final Context context, final Account account,
                                           final String cellphone, String area, int areaId,
                                           final boolean isShowDialog,
                                           final ResultCallback<Object> callback) {
        // With no account nothing is sent and callback is not called. Otherwise the account's user
        // id and token become the uid and token of sendPhoneCaptcha, so its empty-number check
        // still applies.
        if (account == null) {
            Logger.logError("CellphoneAuthTasks", "sendPhoneCaptcha: account is null");
            return;
        }

        sendPhoneCaptcha(context, account.getUserId(), account.getToken(), cellphone, area, areaId, isShowDialog, callback);
    }

    /**
     * 校验验证码
     */
    public static void checkPhoneCaptchaForAccount(final Context context, final Account account,
                                                   final String contactInfo, final String authCode,
                                                   final boolean isShowDialog,
                                                   final ResultCallback<Object> callback) {
        // Only the contact string is checked; the account goes to ApiClient.verifyCellphoneAccount
        // as it is. A success changes no local state, unlike the bind methods.
        if (StringUtils.isEmptyOrNull(contactInfo)) {
            Logger.logError("CellphoneAuthTasks",
                "checkPhoneCaptcha: cellphone is empty");
            return;
        }

        ExecutableRequest.Builder builder = new ExecutableRequest.Builder()
            .setNetworkCallback(new NetworkCallback() {
                @Override
                public StandardBaseResult<?> onExecuteEvdavanNetworkInterface() {
                    ApiClient apiClient = new ApiClient(context);
                    return apiClient.verifyCellphoneAccount(account,
                        contactInfo, authCode);
                }
            })
            .setResultCallback(new DefaultListener<Object>() {
                @Override
                public void onFail(StandardBaseResult<Object> response) {
                    super.onFail(response);
                    if (callback != null) {
                        callback.onFail(response.getCode(), response.getMessage());
                    }
                }

                @Override
                public void onSuccess(StandardBaseResult<Object> response) {
                    super.onSuccess(response);
                    if (callback != null) {
                        callback.onSuccess(response.getResult());
                    }
                }
            });
        NetworkDispatcher.getInstance().startRequest(context, builder.build(),
            !isShowDialog);
    }

    /**
     * Runs ApiClient.getAgreementStatus, forwards the Void-typed result or the failure code and
     * message, and changes no local state. It uses the two-argument startRequest, so it has no
     * dialog flag.
     */
    public static void unbindCellphone(final Context context, final ResultCallback<Void> callback) {
        ExecutableRequest.Builder builder = new ExecutableRequest.Builder()
                .setNetworkCallback(new NetworkCallback() {
                    @Override
                    public StandardBaseResult<?> onExecuteEvdavanNetworkInterface() {
                        ApiClient apiClient = new ApiClient(context);
                        return apiClient.getAgreementStatus();
                    }
                })
                .setResultCallback(new DefaultListener<Void>() {
                    @Override
                    public void onFail(StandardBaseResult<Void> response) {
                        super.onFail(response);
                        if (callback != null) {
                            callback.onFail(response.getCode(), response.getMessage());
                        }
                    }

                    @Override
                    public void onSuccess(StandardBaseResult<Void> response) {
                        super.onSuccess(response);
                        if (callback != null) {
                            callback.onSuccess(response.getResult());
                        }
                    }
                });
        NetworkDispatcher.getInstance().startRequest(context, builder.build());
    }

    /**
     * 保存更新的数据
     */
    public static void saveContactInfo(final Context context, final String contactInfo) {
        // Updates the current account after a contact is verified. It stores the contact masked by
        // StringUtils.maskEmailOrPhone and the raised score, then calls setAccount,
        // AccountManager.setCurrentAccount and a notify, and sends the same local broadcast as
        // saveBoundPhone. Unlike saveBoundPhone, it stores no raw phone and does not call
        // AccountDao itself. It also needs a current account with a decimal score string.
        Account account = CorePlatform.getInstance().getAccount(context);
        account.setShowContactInfo(StringUtils.maskEmailOrPhone(contactInfo));
        int secureScore = Integer.parseInt(account.getSecureScore());
        // The two ints are added before the empty string is appended, so a score of 40 gives 40 +
        // 20 + "" = "60", not "4020".
        account.setSecureScore(secureScore + 20 + "");
        CorePlatform.getInstance().setAccount(account);
        AccountManager.getInstance().setCurrentAccount(context, account);
        AccountManager.getInstance().notifyAccountChanged(account);

        Intent intent = new Intent();
        intent.setAction("evdavan.intent.action.BIND_OR_VERIFY_PHONE");
        intent.putExtra("bind_or_verify_phone", 1);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * 根据邮件或验证码进行绑定
     */
    public static void bindContactInfo(final Context context, String area, final String contactInfo,
                                       String authCode, boolean isShowProgress, final AuthCallback callback) {
        // An empty contact is logged and a missing network returns silently; in both cases no
        // request is sent and callback is not called.
        if (StringUtils.isEmptyOrNull(contactInfo)) {
            Logger.logError("CellphoneAuthTasks", "bindContactInfo: cellphone is empty");
            return;
        }

        if (!NetworkChecker.getInstance(context).isNetworkAvailable()) {
            return;
        }

        // The account is read once, when the call starts, and that same object goes to
        // verifyPhoneCaptcha.
        Account account = CorePlatform.getInstance().getAccount(context);
        ExecutableRequest.Builder builder = new ExecutableRequest.Builder()
            .setNetworkCallback(new NetworkCallback() {
                @Override
                public StandardBaseResult<?> onExecuteEvdavanNetworkInterface() {
                    ApiClient apiClient = new ApiClient(context);
                    return apiClient.verifyPhoneCaptcha(account,
                        area, contactInfo, authCode);
                }
            })
            .setResultCallback(new DefaultListener<Void>() {
                @Override
                public void onSuccess(StandardBaseResult<Void> response) {
                    super.onSuccess(response);
                    // Local account state is updated before callback.onSuccess, which carries no
                    // data.
                    saveContactInfo(context, contactInfo);
                    if (callback != null) {
                        callback.onSuccess();
                    }
                }

                @Override
                public void onFail(StandardBaseResult<Void> response) {
                    super.onFail(response);
                    if (callback != null) {
                        callback.onFail(response.getCode(), response.getMessage());
                    }
                }
            });
        // Only with isShowProgress does the builder get the verifying resource string through
        // setUrl. The two-argument startRequest follows.
        if (isShowProgress) {
            builder.setUrl(
                ResourceUtil.getStringOrThrow(context, "lib_send_auth_code_verifying"));
        }
        NetworkDispatcher.getInstance().startRequest(context, builder.build());
    }

    public static void checkUserName(final Context context, final String userName,
                                     final boolean isShowDialog,
                                     final ResultCallback<Object> callback) {
        // An empty name is logged and the call returns with no callback call. Otherwise the result
        // or failure of ApiClient.queryUsername is forwarded.
        if (StringUtils.isEmptyOrNull(userName)) {
            Logger.logError("CellphoneAuthTasks", "checkUserName: userName is empty");
            return;
        }

        ExecutableRequest.Builder builder = new ExecutableRequest.Builder()
            .setNetworkCallback(new NetworkCallback() {
                @Override
                public StandardBaseResult<?> onExecuteEvdavanNetworkInterface() {
                    ApiClient apiClient = new ApiClient(context);
                    return apiClient.queryUsername(userName);
                }
            })
            .setResultCallback(new DefaultListener<Object>() {
                @Override
                public void onFail(StandardBaseResult<Object> response) {
                    super.onFail(response);
                    if (callback != null) {
                        callback.onFail(response.getCode(), response.getMessage());
                    }
                }

                @Override
                public void onSuccess(StandardBaseResult<Object> response) {
                    super.onSuccess(response);
                    if (callback != null) {
                        callback.onSuccess(response.getResult());
                    }
                }
            });
        NetworkDispatcher.getInstance().startRequest(context, builder.build(), !isShowDialog);
    }

    /**
     * Result interface for bindContactInfo: success carries no payload, failure carries the
     * response code and message.
     */
    public interface AuthCallback {
        public void onSuccess();

        public void onFail(int code, String msg);
    }

    /**
     * Reads the weakly held context once, runs ApiClient.resetVersionFlag for the account, and
     * always sets the sending resource string through setUrl. Only onSuccess is overridden; it
     * opens BindPhoneFragment through an ActivityContainer intent.
     */
    public void sendAuthCode(final Account account) {
        final Context ctx = contextRef.get();
        ExecutableRequest.Builder builder = new ExecutableRequest.Builder()
            .setNetworkCallback(new NetworkCallback() {
                @Override
                public StandardBaseResult<?> onExecuteEvdavanNetworkInterface() {
                    ApiClient apiClient = new ApiClient(ctx);
                    return apiClient.resetVersionFlag(account);
                }
            })
            .setResultCallback(new DefaultListener<Void>() {
                @Override
                public void onSuccess(StandardBaseResult<Void> response) {
                    super.onSuccess(response);

                    Intent intent = ActivityContainer
                        .createIntent(ctx, BindPhoneFragment.class);
                    // The extra holds the phone when one is set, otherwise the contact display
                    // string; a phone of "" sends getShowContactInfo().
                    intent.putExtra("account",
                        StringUtils.isEmptyOrNull(account.getPhone()) ? account
                            .getShowContactInfo() : account.getPhone());
                    intent.putExtra("auth_code_type", 6);
                    // Starts the activity from the context captured at the call, not from a fresh
                    // read of the weak reference.
                    ctx.startActivity(intent);
                }
            })
            .setUrl(ResourceUtil.getStringOrThrow(ctx, "lib_sending_auth_code"));
        NetworkDispatcher.getInstance().startRequest(ctx, builder.build());
    }

}
