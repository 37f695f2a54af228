/*
 * Holds one process-wide pay session. The game-order pay call stores the order, the user and the
 * listeners. It then opens the QR cashier directly, or first asks the pay server for a charge
 * order and opens the web cashier with it. The cashier screens read role, order, user and app
 * values through the getters. They report back through notifyPayFinished followed by saveResult,
 * or through setRequestCode, and either path hands one result to the finish listener. The charge
 * overload ends instead in notifyChargeFinished, which queries the order and calls the charge
 * listeners. Only the WeChat app id, the user id and the token are written to SharedPreferences
 * and survive a restart.
 */
package com.evdavan.pay;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.evdavan.pay.bean.ApiResponse;
import com.evdavan.pay.bean.EvdavanOrder;
import com.evdavan.pay.bean.EvdavanPayUser;
import com.evdavan.pay.bean.OrderResult;
import com.evdavan.pay.e.SharedPrefsProvider;
import com.evdavan.pay.net.PayApi;
import com.evdavan.pay.net.Request;
import com.evdavan.pay.net.RequestRunner;
import com.evdavan.pay.ui.PayActivity;
import com.evdavan.pay.ui.PaymentFragment;
import com.evdavan.pay.ui.paymethod.PaySimulatorFragment;
import com.evdavan.sdk.CorePlatform;
import com.evdavan.sdk.EvdavanPlatform;
import com.evdavan.sdk.util.Logger;

/**
 * The pay session: app settings, the order and the paying user of the flow in progress, and the
 * listeners that get its result. The cashier screens read everything from here.
 */
public class AccountManager extends PayManager {
    private static final String TAG = "AccountManager";
    private static final String PREFS = "evdavan_pay_config";
    /**
     * Created lazily under the class lock in getInstance and never reset, so init runs once, right
     * after creation.
     */
    private static AccountManager instance;

    /**
     * The application context, so the singleton keeps no screen alive; it also serves the
     * preferences and the charge-order query.
     */
    private final Context context;
    private String wxAppId;
    private boolean qrCodePayMode;

    private String roleId;
    private String roleName;
    private int serverId;
    private String serverName;

    /**
     * The order, the user and the listeners belong to the flow in progress; a new pay call
     * overwrites them, so only the latest flow's listeners can be notified.
     */
    private EvdavanOrder order;
    private BasePayUser user;
    private PayListeners.OnAccountInvalidListener invalidListener;
    private PayListeners.OnPayFinishListener finishListener;
    private PayListener.PaySuccessListener chargeSuccessListener;
    private PayListener.PayResultListener chargeResultListener;
    /**
     * Kept so notifyChargeFinished can still query this order after it has taken and cleared the
     * charge listeners.
     */
    private long chargeOrderId;
    private boolean inPayFlow;
    private boolean chargeFlow;
    /**
     * Set when the cashier closes; the result is handed on once the screen has saved it.
     */
    private boolean finishPending;

    private AccountManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Concurrent first calls still build only one instance; the context passed on any later call
     * is ignored.
     */
    public static synchronized AccountManager getInstance(Context context) {
        if (instance == null) {
            instance = new AccountManager(context);
            instance.init();
        }
        return instance;
    }

    /**
     * Reloads the WeChat app id and the user after the process was restarted.
     */
    public void init() {
        // Fills only fields that are still null, so values set earlier in this process win over
        // stored ones; a stored userId of 0 counts as no user, and the restored token may be null.
        SharedPreferences prefs = SharedPrefsProvider.getInstance().getSharedPreferences(context, PREFS);
        if (wxAppId == null) {
            wxAppId = prefs.getString("wxAppId", null);
        }
        if (user == null && prefs.getLong("userId", 0) != 0) {
            user = new BasePayUser();
            user.setUserId(prefs.getLong("userId", 0));
            user.setToken(prefs.getString("token", null));
        }
    }

    /**
     * Each call fetches the preferences anew; apply writes them out asynchronously.
     */
    private SharedPreferences.Editor edit() {
        return SharedPrefsProvider.getInstance().getSharedPreferences(context, PREFS).edit();
    }

    @Override
    public void setWeixinAppId(String wxAppId) {
        this.wxAppId = wxAppId;
        // Only the app id is persisted here; the QR mode and role info live in memory only and
        // must be set again after a restart.
        edit().putString("wxAppId", wxAppId).apply();
    }

    @Override
    public void setQrCodePayMode(boolean qrCodePayMode) {
        this.qrCodePayMode = qrCodePayMode;
    }

    @Override
    public void setRoleInfo(String roleId, String roleName, int serverId, String serverName) {
        this.roleId = roleId;
        this.roleName = roleName;
        this.serverId = serverId;
        this.serverName = serverName;
    }

    /**
     * The user must not be null, since its id and token are read to write both keys in one apply.
     */
    private void setUser(BasePayUser user) {
        this.user = user;
        edit().putLong("userId", user.getUserId()).putString("token", user.getToken()).apply();
    }

    @Override
    public void pay(final Context context, EvdavanOrder order, final EvdavanPayUser user,
                    PayListeners.OnAccountInvalidListener invalidListener,
                    PayListeners.OnPayFinishListener finishListener) {
        this.order = order;
        this.invalidListener = invalidListener;
        this.finishListener = finishListener;
        // Clearing these first means a result left over from an earlier flow cannot be handed on
        // before this cashier closes.
        this.finishPending = false;
        this.chargeFlow = false;
        setUser(user);
        // QR mode creates no server order; its result arrives later through setRequestCode.
        if (qrCodePayMode) {
            context.startActivity(PayActivity.createIntent(context, PaySimulatorFragment.class));
            return;
        }
        // The web cashier pays an order of the pay server, created first for this game order.
        Request request = new Request.Builder()
                .setCallback(new RequestRunner.RequestProvider<OrderResult>() {
                    @Override
                    public ApiResponse<OrderResult> createRequest() {
                        // Uses the caller's context, captured as final, rather than the
                        // application context.
                        return new PayApi(context).createChargeOrder(user, 1);
                    }
                })
                .setMode(new RequestRunner.DefaultResultCallback<OrderResult>() {
                    @Override
                    public void onSuccess(ApiResponse<OrderResult> response) {
                        // A reply without data gives order id 0, and the cashier is still opened
                        // with that id.
                        long orderId = response.getData() == null ? 0 : response.getData().getOrderId();
                        startCashier(context, 1, orderId);
                    }

                    @Override
                    public void onFailed(ApiResponse<OrderResult> response) {
                        // Every failure path hands 3 (failed) to the finish listener at once
                        // through finishNow, and no cashier is opened.
                        finishNow(3);
                    }

                    @Override
                    public void onInvalidToken(ApiResponse<OrderResult> response) {
                        finishNow(3);
                    }

                    @Override
                    public void onNetworkError() {
                        finishNow(3);
                    }

                    @Override
                    public void onNoNetwork() {
                        finishNow(3);
                    }
                })
                .setEnabled(true)
                .build();
        RequestRunner.getInstance().execute(context, request);
    }

    /**
     * Phone pays an order shown as QR code on a PC: the web cashier in charge mode.
     */
    public void pay(Context context, long orderId, BasePayUser user,
                    PayListener.PaySuccessListener successListener,
                    PayListener.PayResultListener resultListener) {
        // The game flow's invalid and finish listeners are left untouched, so a charge does not
        // disturb them.
        this.chargeSuccessListener = successListener;
        this.chargeResultListener = resultListener;
        this.chargeOrderId = orderId;
        this.finishPending = false;
        setUser(user);
        // payType 2 marks charge mode to the cashier, where the game flow passes 1.
        startCashier(context, 2, orderId);
    }

    private void startCashier(Context context, int payType, long orderId) {
        Intent intent = PayActivity.createIntent(context, PaymentFragment.class);
        intent.putExtra("payType", payType);
        // The URL is built from the current user, which is why both pay methods call setUser
        // before startCashier.
        intent.putExtra("url", new PayApi(context).buildWxPayUrl(user, orderId));
        intent.putExtra("evdavanOrderId", orderId);
        context.startActivity(intent);
    }

    /**
     * Raises the flag itself, so the result gets through even though no cashier closed.
     */
    private void finishNow(int result) {
        finishPending = true;
        saveResult(result);
    }

    /**
     * Called when the cashier closes; the screen saves its result right after, in its onDestroy.
     */
    public void notifyPayFinished() {
        // Must come before saveResult; a saveResult without this flag set is dropped by
        // handOnResult.
        finishPending = true;
    }

    public void saveResult(int result) {
        handOnResult(result);
    }

    /**
     * The QR cashier's code (-1 nothing, 0 order created, 1 failed, 2 paid), handed on in the web
     * cashier's terms: 2 paid, 3 failed, 0 not paid.
     */
    public void setRequestCode(int requestCode) {
        // Examples: code 1 is handed on as 3, code 2 as 2, and -1 or 0 as 0.
        handOnResult(requestCode == 2 ? 2 : requestCode == 1 ? 3 : 0);
    }

    private void handOnResult(int result) {
        // The flag makes delivery one-shot: a second saveResult after a delivery returns here
        // without effect.
        if (!finishPending) {
            return;
        }
        finishPending = false;
        inPayFlow = false;
        // The listener is cleared before it is called, so a re-entrant call cannot deliver the
        // result twice.
        PayListeners.OnPayFinishListener listener = finishListener;
        finishListener = null;
        Logger.logDebug(TAG, "pay finished, result = " + result);
        if (listener != null) {
            listener.onPayFinish(result);
        }
    }

    /**
     * Called when the charge cashier closes: the pay server says whether the order is paid.
     */
    public void notifyChargeFinished() {
        // Taking and clearing the listeners before the query means a second call returns early
        // without sending a new request.
        final PayListener.PaySuccessListener successListener = chargeSuccessListener;
        final PayListener.PayResultListener resultListener = chargeResultListener;
        final long orderId = chargeOrderId;
        chargeSuccessListener = null;
        chargeResultListener = null;
        chargeFlow = false;
        inPayFlow = false;
        if (resultListener == null && successListener == null) {
            return;
        }
        // setEnabled(true) delivers the result even after the context is gone, and the query runs
        // on the application context.
        Request request = new Request.Builder()
                .setCallback(new RequestRunner.RequestProvider<Void>() {
                    @Override
                    public ApiResponse<Void> createRequest() {
                        return new PayApi(context).queryOrder(orderId);
                    }
                })
                .setMode(new RequestRunner.DefaultResultCallback<Void>() {
                    @Override
                    public void onSuccess(ApiResponse<Void> response) {
                        if (resultListener != null) {
                            // On success the result code is 0, followed by onPaySuccess. A failure
                            // passes the server's code and a network error passes -1, and neither
                            // calls the success listener.
                            resultListener.onPayResult(0);
                        }
                        if (successListener != null) {
                            successListener.onPaySuccess();
                        }
                    }

                    @Override
                    public void onFailed(ApiResponse<Void> response) {
                        if (resultListener != null) {
                            resultListener.onPayResult(response.getCode());
                        }
                    }

                    @Override
                    public void onNetworkError() {
                        if (resultListener != null) {
                            resultListener.onPayResult(-1);
                        }
                    }

                    @Override
                    public boolean shouldShowErrorToast() {
                        return false;
                    }
                })
                .setEnabled(true)
                .build();
        RequestRunner.getInstance().execute(context, request);
    }

    /**
     * The pay server refused the token: the user is dropped and the account SDK logs out.
     */
    public void clearAccount() {
        // Drops the whole user and both stored keys, whereas clearToken keeps the user and its id.
        user = null;
        edit().remove("userId").remove("token").apply();
        notifyAccountInvalid();
    }

    public void clearToken() {
        if (user != null) {
            user.setToken(null);
        }
        edit().remove("token").apply();
        notifyAccountInvalid();
    }

    private void notifyAccountInvalid() {
        // One-shot as well: the listener is cleared, so it fires at most once per game pay call.
        PayListeners.OnAccountInvalidListener listener = invalidListener;
        invalidListener = null;
        if (listener != null) {
            listener.onAccountInvalid();
        }
    }

    public boolean needsAccountCompletion() {
        // A user restored by init is a plain BasePayUser, so this stays false until pay sets an
        // EvdavanPayUser.
        return user instanceof EvdavanPayUser && ((EvdavanPayUser) user).isTempAccount();
    }

    public void openAccountCompletion() {
        EvdavanPlatform.getInstance().startBindPhone(context);
    }

    public boolean isFullScreen() {
        return true;
    }

    public BasePayUser getUser() {
        return user;
    }

    public BasePayUser getCurrentUser() {
        return user;
    }

    public BasePayUser getAccount() {
        return user;
    }

    public String getUserId() {
        // For example, user id 0 or no user gives "", and id 42 gives "42".
        return user == null || user.getUserId() == 0 ? "" : String.valueOf(user.getUserId());
    }

    public long getUid() {
        return user == null ? 0 : user.getUid();
    }

    public int getScanAppId() {
        // Only an EvdavanPayUser carries a channel; any other user, or none, gives 0.
        return user instanceof EvdavanPayUser ? ((EvdavanPayUser) user).getChannel() : 0;
    }

    /**
     * The game's id, the key that signs pay requests and the channel are the ones the account
     * SDK stored at init.
     */
    public int getAppId() {
        return CorePlatform.getInstance().getPayType(context);
    }

    public int getChannelId() {
        return CorePlatform.getInstance().getPayStatus(context);
    }

    public String getSignKey() {
        return CorePlatform.getInstance().getPayOrderId(context);
    }

    public String getWxAppId() {
        return wxAppId;
    }

    public String getRoleId() {
        return text(roleId);
    }

    public String getRoleName() {
        return text(roleName);
    }

    public int getServerId() {
        return serverId;
    }

    public int getAmount() {
        return order == null ? 0 : order.getAmount();
    }

    /**
     * The amount in yuan.
     */
    public float getMoney() {
        // Float division, for example 650 fen becomes 6.5.
        return getAmount() / 100f;
    }

    public String getAppOrder() {
        // These getters return "" when the order or field is absent, while getCommodityName,
        // getProductId, getExt and getDesc return null.
        return order == null ? "" : text(order.getAppOrder());
    }

    public String getOrderNum() {
        // Identical to getAppOrder.
        return getAppOrder();
    }

    public String getCommodityName() {
        return order == null ? null : order.getProductName();
    }

    public String getProductId() {
        return order == null ? null : order.getProductId();
    }

    public int getAreaId() {
        return order == null ? 0 : order.getAreaId();
    }

    public String getExt() {
        return order == null ? null : order.getExt();
    }

    public String getDesc() {
        return order == null ? null : order.getDesc();
    }

    public String getVerifySign() {
        return order == null ? "" : text(order.getVerifySign());
    }

    public String getGoodId() {
        return order == null ? "" : text(order.getGoodId());
    }

    public int getGoodNum() {
        return order == null ? 0 : order.getGoodNum();
    }

    public String getGoodInfo() {
        return order == null ? "" : text(order.getGoodInfo());
    }

    /**
     * An absent text is sent as "": the request's sign would otherwise count it as "null" while the
     * query leaves it out.
     */
    private static String text(String s) {
        return s == null ? "" : s;
    }

    public void setInPayFlow(boolean inPayFlow) {
        this.inPayFlow = inPayFlow;
    }

    public void setChargeFlow(boolean chargeFlow) {
        this.chargeFlow = chargeFlow;
    }
}
