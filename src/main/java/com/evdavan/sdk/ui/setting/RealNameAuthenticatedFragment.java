/*
 * Shows the account's real-name verification status together with the stored name and ID number.
 * onInitData reads the source tag and an optional identification JSON from the arguments. The
 * identification comes from the account first, and the parsed JSON is used only when the account
 * has none. renderIdentificationStatus reports an open event and then sets the status text and
 * layouts from the status code, or shows a failure toast when no identification is available.
 */
package com.evdavan.sdk.ui.setting;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evdavan.pay.util.EvdavanDfgaPlatform;
import com.evdavan.sdk.annotation.ViewMapping;
import com.evdavan.sdk.bean.Account;
import com.evdavan.sdk.bean.UserIdentification;
import com.evdavan.sdk.common.CommonHelper;
import com.evdavan.sdk.ui.BaseFragment;
import com.evdavan.sdk.util.ToastUtils;
import com.evdavan.sdk.util.ViewInjector;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;

public class RealNameAuthenticatedFragment extends BaseFragment {

    @ViewMapping(str_ID = "lib_real_name_confirmed_text_view")
    private TextView realNameText;
    @ViewMapping(str_ID = "lib_ID_number_confirmed_text_view")
    private TextView idNumberText;
    @ViewMapping(str_ID = "lib_real_name_fail_layout")
    private View failLayout;
    @ViewMapping(str_ID = "lib_real_name_check_text_view")
    private TextView checkStatusText;
    @ViewMapping(str_ID = "lib_real_name_check_layout")
    private View checkLayout;

    private String identificationJson;
    private String source;
    private Account account;
    private UserIdentification identification;
    private boolean isOversea;


    /**
     * Requires a non-null account, which onInitData checks before calling this.
     */
    private UserIdentification getIdentification() {
        if (account.getIdentification() != null) {
            return account.getIdentification();

        } else  if (identificationJson != null) {
            return parseIdentification(identificationJson);
        }
        return null;
    }

    private UserIdentification parseIdentification(String str) {
        // An empty string returns null without parsing. Any exception from Gson is printed and
        // also yields null, which later shows the failure toast.
        if (!TextUtils.isEmpty(str)) {
            try {
                Gson gson = new Gson();
                // For a non-generic class, this token's type is simply UserIdentification.
                Type type = new TypeToken<UserIdentification>() {
                }.getType();
                return gson.fromJson(str, type);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    protected View onInitView(View dialogView) {
        LayoutInflater inflater = mActivity.getLayoutInflater();
        View view = inflater.inflate(getResLayoutId("lib_fragment_realname_authenticated"), null);
        ViewInjector.injectViews(this, view);

        renderIdentificationStatus();
        return view;
    }

    private void renderIdentificationStatus() {
        // Unlike the submission screen, this event carries the empty uid parameter set rather than
        // the user's id.
        HashMap<String, String> params = CommonHelper.buildEmptyUidParams();
        params.put("type", isOversea ? CommonHelper.otherKey : CommonHelper.chinaKey);
        params.put("source", source);
        EvdavanDfgaPlatform.getInstance().uploadEvent(mContext, 1, "openRealNameView", params);

        // The fail layout is hidden by default, and only status 3 shows it again.
        failLayout.setVisibility(View.GONE);
        if (identification != null) {
            switch (identification.getStatus()) {
                case 1:
                    // Status 1 and any unknown status hide the check banner. Status 2 keeps the
                    // banner with the checking text, and status 3 turns it red with the failed
                    // text.
                    checkLayout.setVisibility(View.GONE);
                    break;
                case 3:
                    checkStatusText.setText(getResString("lib_real_name_check_failed"));
                    checkLayout.setBackgroundResource(CommonHelper.getDrawableId(mContext, "lib_red_with_corner_background_realname"));
                    failLayout.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    checkStatusText.setText(getResString("lib_real_name_checking"));
                    break;
                default:
                    checkLayout.setVisibility(View.GONE);
                    break;
            }
            // Each line reads "label: value", with the raw name and ID number from the
            // identification.
            realNameText.setText(getResString("lib_real_name_authenticate_real_name") + ": "
                + identification.getRealName());
            idNumberText.setText(getResString("lib_real_name_authenticate_card_id") + ": "
                + identification.getIdNumber());
        } else {
            ToastUtils.show(mContext, getResString("lib_real_name_get_info_failed"));
        }
    }

    @Override
    protected void onInitTitle(boolean changedOldTitle) {
        super.onInitTitle(true);
        mTitleLayout.setTitle(getResString("lib_real_name"));
    }

    @Override
    protected void onInitData() {
        super.onInitData();
        if (this.getArguments() != null) {
            // Missing or null source falls back to settingKey, which is also the default when
            // there are no arguments at all.
            source = getArguments().getString("source", CommonHelper.settingKey);
            identificationJson = getArguments().getString(CommonHelper.settingRealnameKey);
        } else {
            source = CommonHelper.settingKey;
        }
        account = mCorePlatform.getAccount(mContext);
        // With a null account, isOversea stays false and identification stays null, so rendering
        // shows the failure toast.
        if (account != null) {
            isOversea = account.isOversea();
            identification = getIdentification();
        }
    }

}
