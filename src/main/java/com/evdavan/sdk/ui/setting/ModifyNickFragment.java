/*
 * Lets the user edit the nickname of the signed-in account. onInitData copies the stored account
 * and its nick into fields. onInitView inflates the layout, binds the input and the button, and
 * prefills the nick. The confirm button sends a changed, trimmed nick through
 * AccountManagerTasks.updateNickname. The screen closes through goBack when the text is unchanged
 * or when the update listener reports code 0; any other outcome leaves it open. The two
 * configuration hooks carry the typed text across a configuration change in the nick field.
 */
package com.evdavan.sdk.ui.setting;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.evdavan.sdk.CorePlatform;
import com.evdavan.sdk.EvdavanPlatform;
import com.evdavan.sdk.annotation.ViewMapping;
import com.evdavan.sdk.bean.Account;
import com.evdavan.sdk.ui.BaseFragment;
import com.evdavan.sdk.ui.setting.authcode.AccountManagerTasks;
import com.evdavan.sdk.util.NetworkChecker;
import com.evdavan.sdk.util.ViewInjector;

public class ModifyNickFragment extends BaseFragment {

    @ViewMapping(str_ID = "lib_nick", type = "id")
    private EditText nickInput;

    @ViewMapping(str_ID = "lib_confirm", type = "id")
    private Button confirmButton;

    private long userId;
    private String nick;
    private Account account;

    /**
     * Returns without starting a request and without calling l when no account is stored or the
     * network is down. The account is read afresh here, not taken from the field. Once a request
     * runs, l receives 0, 1 or 2 from AccountManagerTasks.
     */
    public void updateNick(final Context mContext, final String nick, final EvdavanPlatform.OnAccountInfoUpdateListener l) {
        Account account = CorePlatform.getInstance().getAccount(mContext);
        if (account == null) {
            return;
        }
        if (!NetworkChecker.getInstance(mContext).isNetworkAvailable()) {
            return;
        }
        AccountManagerTasks authManageTask = new AccountManagerTasks(mContext);
        authManageTask.updateNickname(account, nick, true, l);
    }

    @Override
    protected void onInitData() {
        account = mCorePlatform.getAccount(mContext);
        if (account != null) {
            userId = account.getUserId();
            nick = account.getNick();
        }
    }

    @Override
    protected void onInitTitle(boolean isFirst) {
        // Passes true to the base class whatever isFirst is.
        super.onInitTitle(true);
        mTitleLayout.setTitle(getResString("ModifyNickFragment_1"));
    }

    @Override
    protected View onInitView(View base) {
        View layout = mActivity.getLayoutInflater().inflate(getResId("lib_fragment_modifynick", "layout"), null);
        // Binds the @ViewMapping fields to views in this layout, so the code below uses nickInput
        // and confirmButton only after this call.
        ViewInjector.injectViews(this, layout);

        if (!TextUtils.isEmpty(nick)) {
            nickInput.setText(nick);
            nickInput.requestFocus();
            // Places the cursor after the last character, for example at index 4 for "Alex".
            nickInput.setSelection(nick.length());
        }

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetworkChecker.getInstance(mContext).isNetworkAvailable()) {
                    return;
                }
                if (account == null) {
                    return;
                }

                final String nick = nickInput.getText().toString().trim();
                // A trimmed text equal to the stored nick, such as " Alex " against "Alex", closes
                // the screen without sending a request.
                if (nick.equals(account.getNick())) {
                    goBack();
                } else {
                    updateNick(mContext, nick, new EvdavanPlatform.OnAccountInfoUpdateListener() {
                        @Override
                        public void onComplete(int code) {
                            // Only code 0 closes the screen; failure (1) and invalid token (2)
                            // keep it open.
                            if (code == 0) {
                                goBack();
                            }
                        }
                    });
                }
            }
        });
        return layout;
    }

    @Override
    protected void saveDataBeforeConfigurationChanged() {
        // Saves the raw, untrimmed text, or an empty string when the field is empty, for
        // restoreDataFromLastConfiguration.
        nick = !TextUtils.isEmpty(nickInput.getText()) ? nickInput.getText().toString() : "";
    }

    @Override
    protected void restoreDataFromLastConfiguration() {
        if (!TextUtils.isEmpty(nick)) {
            nickInput.setText(nick);
        }
        nickInput.requestFocus();
    }

}
