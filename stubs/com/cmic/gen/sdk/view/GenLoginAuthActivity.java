/*
 * Stand-in for the carrier one-click login SDK (China Mobile quick login): its auth page. It shows the app's header
 * view, the masked phone number of the SIM, the terms checkbox and the login button; a tap on the button with the
 * terms checked asks the SDK (c.b.a.a.c.a) for the login token.
 */
package com.cmic.gen.sdk.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONObject;

/**
 * Registers itself with the helper so that the helper can close it. It builds its layout in code,
 * and a login tap with the terms checked delivers the token between the start and complete
 * callbacks. The back key reports a cancel.
 */
public class GenLoginAuthActivity extends Activity {
    private c_2 config;
    private CheckBox terms;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final c.b.a.a.c.a helper = c.b.a.a.c.a.p(this);
        config = helper.config();
        helper.authActivity = this;
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        if (config.headerView != null) {
            if (config.headerView.getParent() != null) {
                ((ViewGroup) config.headerView.getParent()).removeView(config.headerView);
            }
            root.addView(config.headerView);
        }
        TextView number = new TextView(this);
        number.setText(helper.maskedNumber());
        root.addView(number);
        Button login = new Button(this);
        login.setText(config.loginText);
        // A drawable name that is not found gives 0, which leaves the default button background.
        int background = getResources().getIdentifier(String.valueOf(config.loginBackground), "drawable", getPackageName());
        if (background != 0) {
            login.setBackgroundResource(background);
        }
        root.addView(login);
        terms = new CheckBox(this);
        terms.setText(config.termsText);
        root.addView(terms);
        setContentView(root);
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!terms.isChecked()) {
                    if (config.notAgreedListener != null) {
                        config.notAgreedListener.onLoginClick(GenLoginAuthActivity.this, new JSONObject());
                    }
                    return;
                }
                if (config.loginListener != null) {
                    config.loginListener.onLoginClickStart(GenLoginAuthActivity.this, new JSONObject());
                }
                helper.deliverToken();
                if (config.loginListener != null) {
                    config.loginListener.onLoginClickComplete(GenLoginAuthActivity.this, new JSONObject());
                }
            }
        });
        helper.pageShown();
    }

    @Override
    public void onBackPressed() {
        if (config.backListener != null) {
            config.backListener.onBackPressed();
        }
        c.b.a.a.c.a.p(this).cancelled();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        c.b.a.a.c.a helper = c.b.a.a.c.a.p(this);
        if (helper.authActivity == this) {
            helper.authActivity = null;
        }
    }
}
