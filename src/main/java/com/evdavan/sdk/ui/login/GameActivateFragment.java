/*
 * Asks the current account for an activation code and sends it through ActivationTask. setupViews
 * builds the description with the account nickname in bold red and wires the submit and
 * switch-account buttons. onInitView must inject the views before calling setupViews. On success
 * the account is marked active, stored as current and reported as logged in. Going back or
 * switching account logs out and restarts login.
 */
package com.evdavan.sdk.ui.login;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evdavan.sdk.CorePlatform;
import com.evdavan.sdk.annotation.ViewMapping;
import com.evdavan.sdk.request.ApiClient;
import com.evdavan.sdk.bean.Account;
import com.evdavan.sdk.bean.StandardBaseResult;
import com.evdavan.sdk.manager.AccountManager;
import com.evdavan.sdk.manager.LoginManager;
import com.evdavan.sdk.ui.BaseFragment;
import com.evdavan.sdk.ui.BaseRequestCallback;
import com.evdavan.sdk.util.ToastUtils;
import com.evdavan.sdk.util.ViewInjector;

public class GameActivateFragment extends BaseFragment {

    @ViewMapping(str_ID = "lib_activation_desc", type = "id")
    private TextView activationDesc;
    @ViewMapping(str_ID = "lib_input_activation_num", type = "id")
    private EditText activationInput;
    @ViewMapping(str_ID = "lib_submit", type = "id")
    private Button submitButton;

    @ViewMapping(str_ID = "lib_change_other_account", type = "id")
    private Button changeAccountButton;


    private void setupViews() {
        // Requires a current account with a non-null nickname; either one being null throws on the
        // lines below.
        Account account = mCorePlatform.getAccount(mContext);
        String content = getResString("GameActivateFragment_1") + account.getNick() +
                getResString("GameActivateFragment_2");
        // indexOf returns the first match, so the span covers the nickname only if the first
        // resource string does not already contain that text. Example: a prefix of "Hello " with
        // the nick "Ann" gives start 6 and endIndex 9.
        int start = content.indexOf(account.getNick());
        int endIndex = start + account.getNick().length();

        // 昵称标红加粗
        SpannableStringBuilder builder = new SpannableStringBuilder(content);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.RED);
        builder.setSpan(colorSpan, start, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), start, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        activationDesc.setText(builder);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The input is trimmed, so a code of only spaces counts as empty and validateInput
                // rejects it.
                String inputText = activationInput.getText().toString().trim();
                if (validateInput(inputText)) {
                    // Each valid tap starts a new task, even while an earlier one is still
                    // running.
                    new ActivationTask(inputText).executeParallel();
                }
            }
        });

        changeAccountButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching account takes the same path as the back key: log out, then start login
                // again.
                onBackPressed();
            }
        });
    }

    private boolean validateInput(String input) {
        if (TextUtils.isEmpty(input)) {
            ToastUtils.showToast(mContext, getResString("GameActivateFragment_3"));
            return false;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // Logs out first and only then reopens the login flow.
        CorePlatform.getInstance().onLogoutSuccess(mContext);
        LoginManager.getInstance().startLogin(mContext);
    }

    @Override
    protected View onInitView(View container) {
        setBackgroundTransparent();
        View view = mActivity.getLayoutInflater().inflate(getResId("lib_fragment_game_activate", "layout"), null);
        ViewInjector.injectViews(this, view);
        setupViews();
        return view;
    }

    private class ActivationTask extends BaseRequestCallback {

        private String activationCode;

        public ActivationTask(String activationCode) {
            // The second argument is the message resource string passed to BaseRequestCallback.
            super(GameActivateFragment.this.mContext, GameActivateFragment.this.getResString("GameActivateFragment_4"));
            this.activationCode = activationCode;
        }

        @Override
        protected StandardBaseResult doInBackground2(Object[] params) {
            return requestActivation(params);
        }


        /**
         * Reads the current account again at request time and sends it with the entered code to
         * verifyCode.
         */
        protected StandardBaseResult requestActivation(Object... params) {
            ApiClient client = new ApiClient(GameActivateFragment.this.mContext);
            Account account = GameActivateFragment.this.mCorePlatform.getAccount(GameActivateFragment.this.mContext);
            StandardBaseResult result = client.verifyCode(account, activationCode);
            return result;
        }

        @Override
        protected void onSuccess(StandardBaseResult result) {
            // The account is marked active, saved as current through AccountManager and then
            // passed to onLoginSucceeded, in that order.
            Account account = GameActivateFragment.this.mCorePlatform.getAccount(GameActivateFragment.this.mContext);
            account.setActiveState(true);
            AccountManager.getInstance().setCurrentAccount(GameActivateFragment.this.mContext, account);
            GameActivateFragment.this.mCorePlatform.onLoginSucceeded(GameActivateFragment.this.mContext, account);
        }
    }
}
