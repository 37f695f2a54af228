package com.evdavan.sdk.ui.login;

import com.evdavan.sdk.ui.BaseFragment;

/**
 * Base of the login screens that can sit on a translucent host. The flag comes from the
 * "login_translucent" argument.
 */
public abstract class BaseActivity extends BaseFragment {
    protected boolean isTranslucent;

    @Override
    protected void onInitData() {
        super.onInitData();
        if (getArguments() != null) {
            isTranslucent = getArguments().getBoolean("login_translucent", false);
        }
    }
}
