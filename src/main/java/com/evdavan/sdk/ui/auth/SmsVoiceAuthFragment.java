/*
 * Verifies the current user with a code sent to their phone and reports the outcome to the auth
 * listener held by UserAuthManager. Setup is split across three steps: onInitData loads the
 * account, listener and QR value; onInitView inflates the layout, injects the views and binds
 * listeners; onInitViewData shows the phone number and restores the send button. Pressing send
 * with the terms box checked runs SendVoiceCodeTask, and its success locks the button for 60
 * seconds. Completing the code runs VerifyAuthCodeTask, and its success reports AuthType.MOBILE
 * and finishes the activity. Back or close reports a cancel instead.
 */
package com.evdavan.sdk.ui.auth;

import android.content.Context;
import android.graphics.Rect;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdavan.sdk.CorePlatform;
import com.evdavan.sdk.EvdavanPlatform;
import com.evdavan.sdk.annotation.ViewMapping;
import com.evdavan.sdk.bean.Account;
import com.evdavan.sdk.bean.StandardBaseResult;
import com.evdavan.sdk.lite.params.AuthType;
import com.evdavan.sdk.manager.UserAuthManager;
import com.evdavan.sdk.request.ApiClient;
import com.evdavan.sdk.request.ResultCallback;
import com.evdavan.sdk.ui.BaseFragment;
import com.evdavan.sdk.ui.BaseRequestCallback;
import com.evdavan.sdk.ui.login.ActivityLogin;
import com.evdavan.sdk.ui.login.task.UserInfoLoader;
import com.evdavan.sdk.ui.view.ProtocolTextView;
import com.evdavan.sdk.ui.view.VerifyCodeView;
import com.evdavan.sdk.util.Logger;
import com.evdavan.sdk.util.NetworkChecker;
import com.evdavan.sdk.util.ScreenUtils;
import com.evdavan.sdk.util.StringUtils;
import com.evdavan.sdk.util.ToastUtils;
import com.evdavan.sdk.util.ViewInjector;

/**
 * 短信或者语音校验
 */
public class SmsVoiceAuthFragment extends BaseFragment {
    @ViewMapping(str_ID = "ivClose")
    private ImageView closeButton;
    @ViewMapping(str_ID = "tvNumber")
    private TextView phoneNumberText;
    @ViewMapping(str_ID = "vcvAuthCode")
    private VerifyCodeView codeInput;
    @ViewMapping(str_ID = "tvVoiceAuthCodeTips")
    private TextView voiceTipsText;
    @ViewMapping(str_ID = "btnConfirm")
    private Button sendButton;
    @ViewMapping(str_ID = "llUserProtocolLayout")
    private ViewGroup protocolLayout;
    @ViewMapping(str_ID = "cbUserProtocol")
    private CheckBox protocolCheckBox;
    @ViewMapping(str_ID = "tvUserProtocol")
    private ProtocolTextView protocolText;

    /**
     * Holds the current countdown; startCountDown cancels any earlier one before replacing it, and
     * onDestroy cancels it.
     */
    private CountDownTimer countDownTimer;
    /**
     * Used only to post hideTipsTask; onDestroy removes that task so a pending run does not touch
     * views after destruction.
     */
    private final Handler handler = new Handler();
    /**
     * True when the send button should be usable; saveDataBeforeConfigurationChanged copies the
     * button's enabled state here so onInitViewData can restore it on the rebuilt view.
     */
    protected boolean sendEnabled = true;
    private Account account;
    private EvdavanPlatform.OnAuthListener authListener;
    /**
     * Comes from the qr_value argument, stays null when no arguments were supplied, and is passed
     * last to verifyPhoneCaptcha.
     */
    private String qrValue;

    /**
     * Reloads the account by its user id and token just to show the display phone number; a
     * failure is only logged, leaving tvNumber as the layout set it.
     */
    private void loadAccountInfo() {
        UserInfoLoader.loadAccount(mContext, account.getUserId(), account.getToken(), new ResultCallback<Account>() {
            @Override
            public void onFail(int code, String info) {
                Logger.logWarning("SmsVoiceAuthFragment", "getUserInfo onFail: " + code + info);
            }

            @Override
            public void onSuccess(Account data) {
                phoneNumberText.setText(data.getShowCellphone());
            }
        });
    }

    private void bindListeners() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sending requires the terms checkbox; otherwise a toast asks for it and nothing
                // else changes.
                if (!isProtocolChecked()) {
                    ToastUtils.show(mActivity, getResString("lib_please_check_terms"));
                    return;
                }
                // Clears any partial code, shows the tips and locks code entry; hideTipsTask
                // undoes the last two after 2000 ms.
                codeInput.clear();
                voiceTipsText.setVisibility(View.VISIBLE);
                codeInput.setEnabled(false);
                handler.postDelayed(hideTipsTask, 2000);
                // When offline no request is sent, yet the tips and the 2-second input lock above
                // still take effect.
                if (NetworkChecker.getInstance(mContext).isConnected()) {
                    new SendVoiceCodeTask().executeSerial();
                }
            }
        });

        codeInput.setInputCompleteListener(new VerifyCodeView.InputCompleteListener() {
            @Override
            public void invalidContent() {
            }

            @Override
            public void inputComplete() {
                // An empty trimmed code shows the lib_auth_code_null toast, while a non-empty one
                // is verified only when connected; offline, nothing is shown.
                if (!StringUtils.isEmptyOrNull(codeInput.getEditContent().trim())) {
                    if (NetworkChecker.getInstance(mContext).isConnected()) {
                        new VerifyAuthCodeTask(codeInput.getEditContent().trim()).executeSerial();
                    }
                } else {
                    ToastUtils.show(mContext, getResString("lib_auth_code_null"));
                }
            }
        });

        //使复选框可以点击到
        protocolCheckBox.post(new Runnable() {
            @Override
            public void run() {
                // The rectangle is in protocolLayout's coordinates, so touches anywhere in its
                // top-left 45 by 40 dp area are forwarded to the checkbox.
                Rect rect = new Rect(0, 0,
                        ScreenUtils.dp2px(mContext, 45),
                        ScreenUtils.dp2px(mContext, 40));
                protocolLayout.setTouchDelegate(new TouchDelegate(rect, protocolCheckBox));
            }
        });

        protocolText.setProtocolClickListener(new ProtocolTextView.OnProtocolClickListener() {
            @Override
            public void onProtocolClick(String url) {
                ActivityLogin.startWebPage(mContext, url);
            }
        });
    }

    private boolean isProtocolChecked() {
        return protocolCheckBox.isChecked();
    }

    /**
     * 60s倒计时
     */
    public void startCountDown() {
        // Cancelling first keeps two timers from updating the button at once.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // Counts 60,000 ms in 1000 ms ticks and shows whole seconds left, e.g. 42,700 ms remaining
        // shows "42s"; every call restarts from 60 s, including after a configuration change.
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            public void onTick(long millisUntilFinished) {
                sendButton.setText(millisUntilFinished / 1000 + "s");
            }

            // Only onFinish re-enables the button; both callers disable it before starting the
            // countdown.
            public void onFinish() {
                sendButton.setEnabled(true);
                sendButton.setText(getResString("lib_auth_voice_send_auth_code"));
            }
        };
        countDownTimer.start();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Leaving by back or by the close button reports onAuthCancel with AuthType.MOBILE.
        if (authListener != null) {
            authListener.onAuthCancel(AuthType.MOBILE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(hideTipsTask);
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    protected void onInitData() {
        super.onInitData();
        setFragmentSize(6);
        // Read once here; account's phone, id and token are later read without null checks.
        account = CorePlatform.getInstance().getAccount(mContext);
        authListener = UserAuthManager.getInstance().getAuthListener();
        if (getArguments() != null) {
            qrValue = getArguments().getString("qr_value");
        }
    }

    @Override
    protected View onInitView(View parent) {
        // Views are injected before bindListeners, which dereferences the mapped fields.
        View view = mActivity.getLayoutInflater().inflate(getResLayoutId("lib_auth_voice_layout"), null);
        ViewInjector.injectViews(this, view);
        bindListeners();
        return view;
    }

    @Override
    protected void onInitViewData() {
        super.onInitViewData();
        loadAccountInfo();
        // sendEnabled false means the button was locked when the configuration changed, so it
        // stays disabled and a fresh countdown starts.
        if (sendEnabled) {
            sendButton.setEnabled(true);
            sendButton.setText(getResString("lib_auth_voice_send_auth_code"));
        } else {
            sendButton.setEnabled(false);
            startCountDown();
        }
    }

    @Override
    protected void saveDataBeforeConfigurationChanged() {
        super.saveDataBeforeConfigurationChanged();
        // Captures the live button state so the rebuilt view knows whether sending was locked.
        sendEnabled = sendButton.isEnabled();
    }

    /**
     * Ends the 2-second window started by the send click by hiding the tips and re-enabling code
     * entry.
     */
    private final Runnable hideTipsTask = new Runnable() {
        @Override
        public void run() {
            voiceTipsText.setVisibility(View.GONE);
            codeInput.setEnabled(true);
        }
    };

    private class SendVoiceCodeTask extends BaseRequestCallback {
        public SendVoiceCodeTask() {
            super(mContext, "", false);
        }

        protected StandardBaseResult<?> requestVoiceCode(Object... params) {
            return new ApiClient(contextRef.get()).sendCellphoneCode(account, account.getPhone(), 17);
        }

        @Override
        protected void onSuccess(StandardBaseResult<?> standardResult) {
            super.onSuccess(standardResult);
            // Only a successful send locks the button and starts the countdown; after a failed
            // send the button stays enabled.
            sendButton.setEnabled(false);
            startCountDown();
        }

        @Override
        protected Object doInBackground2(Object[] params) {
            return requestVoiceCode(params);
        }
    }

    private class VerifyAuthCodeTask extends BaseRequestCallback {
        private final String authCode;

        public VerifyAuthCodeTask(String authCode) {
            super(mContext, getResString("lib_send_auth_code_verifying"));
            this.authCode = authCode;
        }

        protected StandardBaseResult<?> requestAuth(Object... params) {
            // Sends the typed code with the account's phone, the same 17 passed when the code was
            // requested, "1" and qrValue.
            return new ApiClient(contextRef.get()).verifyPhoneCaptcha(account, account.getPhone(),
                    authCode, 17, "1", qrValue);
        }

        @Override
        protected void onSuccess(StandardBaseResult<?> standardResult) {
            if (authListener != null)
                authListener.onAuthSuccess(AuthType.MOBILE);
            finishActivity();
        }

        @Override
        protected Object doInBackground2(Object[] params) {
            return requestAuth(params);
        }

        @Override
        protected void showErrorToast(StandardBaseResult<?> standardResult) {
            Context context = contextRef.get();
            if (context != null) {
                // Shows the server message when it has text, otherwise the
                // lib_send_auth_code_verify_failed string; nothing is shown once contextRef yields
                // no context.
                ToastUtils.show(context,
                        TextUtils.isEmpty(standardResult.getMessage()) ?
                                getResString("lib_send_auth_code_verify_failed") : "" + standardResult.getMessage());
            }

        }
    }
}
