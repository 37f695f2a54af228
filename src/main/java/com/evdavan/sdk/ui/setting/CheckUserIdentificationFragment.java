/*
 * Collects a real name and ID number, checks their lengths locally and submits them through
 * NetworkDispatcher. The UserIdentification the server returns decides whether a retry dialog, a
 * pending-review dialog or immediate success follows. On acceptance, the account gets the
 * identification, a raised secure score and, for non-oversea accounts, a sex derived from the ID.
 * It is then stored as the current account and LoginManager is told the identification finished
 * with 0; backing out reports -1 instead. Typed text and focus are carried across configuration
 * changes by the save and restore overrides.
 */
package com.evdavan.sdk.ui.setting;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evdavan.pay.util.EvdavanDfgaPlatform;
import com.evdavan.sdk.CorePlatform;
import com.evdavan.sdk.annotation.ViewMapping;
import com.evdavan.sdk.bean.Account;
import com.evdavan.sdk.bean.StandardBaseResult;
import com.evdavan.sdk.bean.UserIdentification;
import com.evdavan.sdk.common.CommonHelper;
import com.evdavan.sdk.common.PlatformParams;
import com.evdavan.sdk.manager.AccountManager;
import com.evdavan.sdk.manager.LoginManager;
import com.evdavan.sdk.request.ApiClient;
import com.evdavan.sdk.request.ExecutableRequest;
import com.evdavan.sdk.request.NetworkDispatcher;
import com.evdavan.sdk.ui.BaseFragment;
import com.evdavan.sdk.ui.view.EditTextWithClearButton;
import com.evdavan.sdk.util.StringUtils;
import com.evdavan.sdk.util.ToastUtils;
import com.evdavan.sdk.util.ViewInjector;

import java.util.HashMap;

public class CheckUserIdentificationFragment extends BaseFragment {

    /**
     * Sent as the type argument of realNameAuth on every submission.
     */
    private final String identificationType = "1";

    @ViewMapping(str_ID = "tvRealNameTips")
    private TextView realNameTipsText;

    @ViewMapping(str_ID = "etRealNameInput")
    private EditTextWithClearButton realNameInput;

    @ViewMapping(str_ID = "etIdNumberInput")
    private EditTextWithClearButton idNumberInput;

    @ViewMapping(str_ID = "btnConfirm")
    private Button confirmButton;

    /**
     * Cached in onInitData together with isOversea. setupConfirmListener uses both for analytics
     * when the view is built.
     */
    private long userId;

    private final String sourceTag = CommonHelper.gameSource;

    private boolean isOversea;
    private String idNumber;
    private String realName;
    private boolean nameFocused;
    private boolean idNumberFocused;
    /**
     * Raw copies of the inputs for a configuration change. They are separate from realName and
     * idNumber, which hold only trimmed, validated values.
     */
    private String savedRealNameText;
    private String savedIdNumberText;

    private Account account;

    @Override
    protected void onInitData() {
        super.onInitData();
        setFragmentSize(6);
        setIsSameLayoutBetweenLandAndPort(true);

        // The account must be non-null here. getUserId and the later submission both dereference
        // it.
        account = CorePlatform.getInstance().getAccount(mContext);
        userId = account.getUserId();
        isOversea = account.isOversea();
    }

    @Override
    protected void onInitTitle(boolean landscapeMode) {
        super.onInitTitle(true);
        // The close button goes through onBackPressed, so closing also sends the -1 notification.
        hideTitleLeftArrow();
        mTitleLayout.setCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mTitleLayout.setTitle(getResString("lib_real_name"));
    }

    @Override
    protected View onInitView(View dialogView) {
        View view = LayoutInflater.from(mContext).inflate(getResLayoutId("lib_fragment_check_identification"), null);
        ViewInjector.injectViews(this, view);
        setupConfirmListener();
        return view;
    }

    private void setupConfirmListener() {
        HashMap<String, String> params = PlatformParams.buildUidParamsFromId(userId);
        // Tags the open event with the oversea or china key and the game source.
        params.put("type", isOversea ? CommonHelper.otherKey : CommonHelper.chinaKey);
        params.put("source", sourceTag);
        EvdavanDfgaPlatform.getInstance().reportEvent(mContext, "openRealNameView", params);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EvdavanDfgaPlatform.getInstance().reportEvent(mContext, "clickRealNameButton",
                        PlatformParams.buildUidParamsFromId(userId));
                // The trimmed text is copied into the fields only after validation passes, because
                // commitRealName's network callback reads realName and idNumber from those fields.
                if (validateInput()) {
                    realName = realNameInput.getText().toString().trim();
                    idNumber = idNumberInput.getText().toString().trim();
                    commitRealName(mContext);
                }
            }
        });

    }

    private void commitRealName(final Context context) {
        ExecutableRequest request = new ExecutableRequest.Builder()
                .setUrl(getResString("lib_real_name_committing_card_info"))
                .setResultCallback(new RealNameCommitCallback(context)).setNetworkCallback(new NetworkDispatcher.NetworkCallback() {

                    @Override
                    public StandardBaseResult<UserIdentification> onExecuteEvdavanNetworkInterface() {
                        ApiClient api = new ApiClient(context);
                        // Sends the user id as a string, the account token, type "1" and the
                        // trimmed ID number and name.
                        return api.realNameAuth(String.valueOf(account.getUserId()), account.getToken(),
                                identificationType, idNumber, realName, true);
                    }
                }).build();
        NetworkDispatcher.getInstance().startRequest(context, request);
    }

    private boolean validateInput() {
        String nameText = realNameInput.getText().toString().trim();
        if (StringUtils.isEmptyOrNull(nameText)) {
            ToastUtils.show(mContext, getResString("lib_real_name_input_name_not_null"));
            return false;
        }

        // The trimmed name must be 2 to 15 chars long. For example, a 2-char name passes, while a
        // 1-char or 16-char name shows the error toast. Length counts UTF-16 units.
        if (nameText.length() < 2 || nameText.length() > 15) {
            ToastUtils.show(mContext, getResString("lib_real_name_input_name_error"));
            return false;
        }

        String idNumberText = idNumberInput.getText().toString().trim();
        if (StringUtils.isEmptyOrNull(idNumberText)) {
            ToastUtils.show(mContext, getResString("lib_real_name_input_id_not_null"));
            return false;
        }
        // Only an upper bound of 20 applies, with no minimum or format check, so any non-empty
        // trimmed ID of up to 20 chars passes here.
        if (idNumberText.length() > 20) {
            ToastUtils.show(mContext, getResString("lib_real_name_input_id_error"));
            return false;
        }
        return true;
    }

    private class RealNameCommitCallback extends NetworkDispatcher.DefaultListener<UserIdentification> {

        private final Context context;
        public RealNameCommitCallback(Context context){
            this.context=context;
        }

        private void showCommitResult() {
            // A null activity means the fragment is detached. Then only a warning is logged and
            // there is no toast or finish, though saveIdentification has already updated the
            // account.
            if (getActivity() != null) {
                ToastUtils.show(context, getResString("lib_real_name_commit_card_info_success"));
                finishActivity();
            } else {
                Log.w("CheckUserIdentification", "finishRealName: activity is null");
            }
        }

        private void saveIdentification(final UserIdentification identification) {
            if (!isOversea) {
                // Sex is derived from the ID number only for non-oversea accounts. Oversea
                // accounts keep their existing value.
                account.setSex(StringUtils.isMaleIdCard(idNumber));
            }
            account.setIdentification(identification);
            // The score is stored as a string. For example, "40" gives 2 * 15 + 40 = 70, and
            // appending "" yields "70". A non-numeric score makes Integer.valueOf throw
            // NumberFormatException.
            account.setSecureScore(2 * 15 + Integer.valueOf(account.getSecureScore()) + "");
            // The updated account is stored before listeners are notified, so they read the new
            // state. LoginManager gets 0 last.
            AccountManager.getInstance().setCurrentAccount(context, account);
            AccountManager.getInstance().notifyAccountChanged(account);
            LoginManager.getInstance().notifyIdentificationFinished(0);
        }

        public void handleCommitResult(final UserIdentification identification) {
            if (identification != null) {
                // A null identification does nothing: no dialog, no save and no finish.
                switch (identification.getButton()) {
                    case 1:
                        // Case 1 saves nothing and passes no click action, so the user stays on
                        // the form to edit and resubmit.
                        showAlertDialog(Html.fromHtml(getResString("lib_real_name_review_failed")),
                                getResString("lib_real_name_modify"), null);
                        break;
                    case 2:
                        // Case 2 saves the identification and closes the screen only after the
                        // user confirms this dialog.
                        showAlertDialog(Html.fromHtml(getResString("lib_real_name_under_review")),
                                getResString("lib_real_name_confirm"), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        saveIdentification(identification);
                                        showCommitResult();
                                    }
                                });
                        break;
                    default:
                        saveIdentification(identification);
                        showCommitResult();
                        break;
                }
            }

        }

        @Override
        public void onSuccess(StandardBaseResult<UserIdentification> result) {
            super.onSuccess(result);

            // The payload is passed on as is. A null result is absorbed by handleCommitResult's
            // null check.
            UserIdentification identification = result.getResult();
            handleCommitResult(identification);
        }
    }

    @Override
    protected void onInitViewData() {
        // Without configured tips, the text view keeps its layout text.
        if (LoginManager.getInstance().getRealNameConfig(mContext).getTips() != null) {
            realNameTipsText.setText(LoginManager.getInstance().getRealNameConfig(mContext).getTips());
        }
        realNameInput.updateClearDrawable(getResDrawableId("lib_clear_check_identification"));
        idNumberInput.updateClearDrawable(getResDrawableId("lib_clear_check_identification"));
    }

    @Override
    protected void saveDataBeforeConfigurationChanged() {
        // These are kept apart from the submission fields. Raw, untrimmed text is kept, and an empty
        // input is stored as "".
        if (!TextUtils.isEmpty(realNameInput.getText())) {
            savedRealNameText = realNameInput.getText().toString();
        } else {
            savedRealNameText = "";
        }
        // Focus is saved separately so restore can put the cursor back in the same field.
        nameFocused = realNameInput.isFocused();

        if (!TextUtils.isEmpty(idNumberInput.getText())) {
            savedIdNumberText = idNumberInput.getText().toString();
        } else {
            savedIdNumberText = "";
        }
        idNumberFocused = idNumberInput.isFocused();
    }

    @Override
    protected void restoreDataFromLastConfiguration() {
        // Empty saved strings skip setText, so the new views keep whatever they already contain.
        if (!TextUtils.isEmpty(savedRealNameText)) {
            realNameInput.setText(savedRealNameText);
        }
        if (nameFocused) {
            realNameInput.requestFocus();
        }
        if (!TextUtils.isEmpty(savedIdNumberText)) {
            idNumberInput.setText(savedIdNumberText);
        }
        if (idNumberFocused) {
            idNumberInput.requestFocus();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Reports -1 after the base back handling, telling LoginManager the identification was
        // left unfinished.
        LoginManager.getInstance().notifyIdentificationFinished(-1);
    }
}
