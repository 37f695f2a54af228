/*
 * Hosts one ActivityView as the whole content of its own activity, loading the url passed in the
 * intent extra. Closing the page finishes the activity, and back navigation walks the page history
 * before closing.
 */
package com.wellevia.activity.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.wellevia.activity.ActivitySDK;

/**
 * A page of the SDK on its own screen (urls with wpShowType=activity).
 */
public class ActWebViewActivity extends Activity {
    public static final String EXTRA_URL = "wp_act_url";
    private ActivityView pageView;

    public static void start(Activity activity, String url) {
        Intent intent = new Intent(activity, ActWebViewActivity.class);
        intent.putExtra(EXTRA_URL, url);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The config is read from the SDK when the screen is created.
        pageView = new ActivityView(this, ActivitySDK.getInstance().getActivityConfig());
        pageView.setOnClosed(this::finish);
        setContentView(pageView);
        pageView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }

    public ActivityView getPageView() {
        return pageView;
    }

    @Override
    public void onBackPressed() {
        if (pageView.getWebView().canGoBack()) {
            pageView.getWebView().goBack();
        } else {
            pageView.close();
        }
    }

    @Override
    protected void onDestroy() {
        // When the activity is destroyed with the page still open, closing here still releases the
        // bridge and tells the listeners.
        if (!pageView.isClosed()) {
            pageView.close();
        }
        super.onDestroy();
    }
}
