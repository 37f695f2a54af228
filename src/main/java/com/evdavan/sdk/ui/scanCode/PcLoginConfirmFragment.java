/*
 * Shows a confirmation screen for signing in elsewhere with a scanned QR value, using the game
 * name, QR value and app id that onInitData reads from the fragment arguments. onInitView injects
 * the views, fills in the game name and nickname, wires the clicks and starts a ten-minute
 * countdown. onResume re-reads the current account on every resume and sends the user to login if
 * it is gone. Tapping the login layout runs PcLoginTask, which sends the account and QR value
 * through ApiClient; on success it broadcasts locally, reports an event and finishes. Request and
 * countdown errors go through showErrorDialog, which parks the text in pendingErrorContent while
 * state is saved, and onResume shows it later.
 */
package com.evdavan.sdk.ui.scanCode;

import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evdavan.pay.util.EvdavanDfgaPlatform;
import com.evdavan.sdk.CorePlatform;
import com.evdavan.sdk.annotation.ViewMapping;
import com.evdavan.sdk.bean.Account;
import com.evdavan.sdk.bean.StandardBaseResult;
import com.evdavan.sdk.common.CommonHelper;
import com.evdavan.sdk.common.PlatformParams;
import com.evdavan.sdk.manager.LoginManager;
import com.evdavan.sdk.request.ApiClient;
import com.evdavan.sdk.ui.AuthActivityManager;
import com.evdavan.sdk.ui.BaseFragment;
import com.evdavan.sdk.ui.BaseRequestCallback;
import com.evdavan.sdk.util.AccountIconUtil;
import com.evdavan.sdk.util.CountdownHelper;
import com.evdavan.sdk.util.Logger;
import com.evdavan.sdk.util.ScreenUtils;
import com.evdavan.sdk.util.ToastUtils;
import com.evdavan.sdk.util.ViewInjector;

import java.util.HashMap;

public class PcLoginConfirmFragment extends BaseFragment {
    @ViewMapping(str_ID = "lib_login_username", type = "id")
    private TextView usernameView;
    @ViewMapping(str_ID = "lib_login_game_name", type = "id")
    private TextView gameNameView;
    @ViewMapping(str_ID = "lib_login_type", type = "id")
    private ImageView loginTypeIcon;
    @ViewMapping(str_ID = "lib_change_account", type = "id")
    private TextView changeAccountView;
    @ViewMapping(str_ID = "lib_login_layout", type = "id")
    private LinearLayout loginLayout;

    /**
     * Icon resource picked for the current account in onResume; 0 means no account, and
     * restoreDataFromLastConfiguration skips setting the icon then.
     */
    private int loginTypeRes;
    /**
     * Empty defaults remain when the fragment has no arguments, so showAccountInfo and the request
     * never see null here.
     */
    private String gameName = "";
    private String qrValue = "";
    private String appId = "";
    /**
     * Created in startCountdown from onInitView and cancelled in onDestroy.
     */
    private CountdownHelper timer;
    /**
     * Dialog text held back while the state is saved; shown again in onResume.
     */
    private String pendingErrorContent;

    /**
     * Runs for 10 * 60 * 1000 = 600000 ms (ten minutes) with a tick every 10 * 1000 = 10000 ms.
     * Ticks do nothing; only the finish acts, asking the user to refresh and rescan through the
     * error dialog, whose button goes back.
     */
    private void startCountdown() {
        timer = new CountdownHelper(10 * 60 * 1000, 10 * 1000) {
            @Override
            public void onFinish() {
                // With no activity attached there is no fragment manager to show the dialog on, so
                // the finish is dropped.
                if (getActivity() == null) {
                    return;
                }
                String content = CommonHelper.getStringValue(mContext, "lib_refresh_and_rescan");
                showErrorDialog(content);
            }

            @Override
            public void onTick(long untilFinishMillis) {

            }
        };
        timer.start();
    }

    /**
     * Request callback for the confirm tap; it captures the account and QR value at tap time and
     * shows a wait message from lib_loading_wait_msg.
     */
    private class PcLoginTask extends BaseRequestCallback {
        private Account account;
        private String qrValue;

        private PcLoginTask(Account account, String qrValue) {
            super(PcLoginConfirmFragment.this.mContext,
                    CommonHelper.getStringValue(PcLoginConfirmFragment.this.mContext, "lib_loading_wait_msg"));
            this.account = account;
            this.qrValue = qrValue;
        }

        @Override
        protected StandardBaseResult<Object> doInBackground2(Object... params) {
            return new ApiClient(mContext).scanQrCode(account, qrValue);
        }

        @Override
        protected void showErrorToast(StandardBaseResult<?> result) {

        }

        @Override
        protected void onResponseFinished(StandardBaseResult<?> result) {
            Logger.logDebug(BaseRequestCallback.TAG, "PCLoginTask: onFail, result: " + result.getCode());
            // Code 102 gets the fixed expired-QR text instead of the server message. Any other
            // code shows the server message only when it is non-empty, so an empty message shows
            // no dialog but is still reported.
            if (result.getCode() == 102) {
                String content =
                        CommonHelper.getStringValue(mContext, "lib_qrexpired_try_again");
                showErrorDialog(content);
            } else if (!TextUtils.isEmpty(result.getMessage())) {
                showErrorDialog(result.getMessage());
            }
            logErrorCode(result.getCode());
        }

        @Override
        protected void onInvalidToken(StandardBaseResult<?> result) {
            // An invalid token only reports the code; no dialog is shown.
            logErrorCode(result.getCode());
        }

        @Override
        protected void onSuccess(StandardBaseResult<?> result) {
            Logger.logDebug(BaseRequestCallback.TAG, "PCLoginTask: onSuccess");
            // Receivers registered with LocalBroadcastManager must match this action string
            // exactly as spelled; the broadcast stays inside the app process.
            Intent intent = new Intent();
            intent.setAction("evdavan.intent.action.PCLOIGN_SUCCESS");
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            // The app id may be an empty string when the arguments did not carry one.
            HashMap<String, String> eventMap = PlatformParams.buildEmptyParams();
            eventMap.put("appid", appId);
            EvdavanDfgaPlatform.getInstance().reportEvent(mContext, "scanLoginConfirmSuccess", eventMap);
            finishActivity();
        }

        /**
         * Builds a plain map, not buildEmptyParams, holding only the code as text, e.g. 102
         * becomes "102".
         */
        private void logErrorCode(int code) {
            HashMap<String, String> eventMap = new HashMap<String, String>();
            eventMap.put("errorcode", String.valueOf(code));
            EvdavanDfgaPlatform.getInstance().reportEvent(mContext, "scanLoginConfirmFail", eventMap);
        }
    }

    /**
     * Shows a non-cancelable, title-less dialog whose button runs onBackPressed. Showing a
     * DialogFragment after state is saved would throw, so the text is kept for onResume instead; a
     * second call before then replaces the first text.
     */
    private void showErrorDialog(String content) {
        if (getActivity() == null) {
            return;
        }
        if (getActivity().getSupportFragmentManager().isStateSaved()) {
            pendingErrorContent = content;
            return;
        }
        String btnName = CommonHelper.getStringValue(mContext, "zxing_button_ok");
        SingleButtonDialog tipsDialog = SingleButtonDialog.newInstance(mContext, content, btnName, false);
        tipsDialog.setOnConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        tipsDialog.setCancelable(false);
        tipsDialog.show(getActivity().getSupportFragmentManager(), "tipsDialog");
    }

    private void showAccountInfo() {
        // lib_game_name is a format string rendered as HTML, so the resource may carry markup
        // around the game name.
        gameNameView.setText(Html.fromHtml(String.format(getResString("lib_game_name"), gameName)));
        if (mCorePlatform.getAccount(mContext) != null) {
            usernameView.setText(mCorePlatform.getAccount(mContext).getNick());
        }
    }

    private void bindClickListeners() {
        changeAccountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onResume re-reads the account afterwards, so the name and icon follow a switch.
                LoginManager.getInstance().startAccountLogin(mContext, true);
            }
        });
        loginLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap is reported before the account check, so it counts even when no account
                // exists and the screen just closes.
                EvdavanDfgaPlatform.getInstance().reportEvent(mContext, "clickScanLoginConfirmButton", PlatformParams.buildEmptyParams());
                Account account = mCorePlatform.getAccount(mContext);
                if (account != null) {
                    new PcLoginTask(account, qrValue).executeSerial();
                } else {
                    finishActivity();
                }
            }
        });
    }

    @Override
    protected void onInitData() {
        // Landscape and portrait use different layouts here, unlike the scanner screen.
        setIsSameLayoutBetweenLandAndPort(false);
        setFragmentSize(2);
        if (getArguments() != null) {
            gameName = getArguments().getString("scan_code_gamename", "");
            qrValue = getArguments().getString("scan_code_qrvalue", "");
            appId = getArguments().getString("scan_code_pcappid", "");
        }
    }

    @Override
    protected void onInitTitle(boolean hasLogo) {
        // Always passes true, whatever hasLogo is.
        super.onInitTitle(true);
        mTitleLayout.setTitle(getResString("PCLoginConfirmFragment"));
        mTitleLayout.setTitleMaxWidth(ScreenUtils.dp2px(mContext, 240));
    }

    @Override
    protected View onInitView(View mContentView) {
        // The passed view is replaced by a fresh inflate; injectViews must run before
        // showAccountInfo and bindClickListeners because both use the annotated fields.
        mContentView = mActivity.getLayoutInflater().inflate(getResLayoutId("lib_fragment_pc_login_confirm"), null);
        ViewInjector.injectViews(this, mContentView);
        showAccountInfo();
        bindClickListeners();
        startCountdown();
        return mContentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        timer.cancel();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A missing account clears the icon, finishes all auth activities, starts login and passes
        // result code 5 to the platform handler.
        Account mAccount = mCorePlatform.getAccount(mContext);
        if (mAccount != null) {
            usernameView.setText(mAccount.getNick());
            loginTypeRes = AccountIconUtil.getAccountIcon(mContext, mAccount);
            loginTypeIcon.setImageResource(loginTypeRes);
        } else {
            loginTypeRes = 0;
            ToastUtils.showToast(mContext, CommonHelper.getStringValue(mContext, "lib_current_account_been_deleted"));
            AuthActivityManager.getInstance().finishAll();
            LoginManager.getInstance().startLogin(mContext);
            CorePlatform.getInstance().handleResultCode(mContext, 5);
        }
        // The field is cleared before the call so showErrorDialog can store the text again if
        // state is still saved.
        if (pendingErrorContent != null) {
            String content = pendingErrorContent;
            pendingErrorContent = null;
            showErrorDialog(content);
        }
    }

    @Override
    protected void restoreDataFromLastConfiguration() {
        super.restoreDataFromLastConfiguration();
        // Reapplies the icon chosen in onResume after a configuration change.
        if (loginTypeRes != 0) {
            loginTypeIcon.setImageResource(loginTypeRes);
        }
    }
}
