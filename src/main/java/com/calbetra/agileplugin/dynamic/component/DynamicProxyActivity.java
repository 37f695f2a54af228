/*
 * Activity standing in for a plugin activity. onCreate reads the plugin and component names from
 * the proxy intent extras and, if the plugin is ready, makes the wrapped real intent the
 * activity's intent before the base class starts. recreate puts the proxy intent back, onDestroy
 * registers the proxy again with ProxyIntentFactory, and showLoadingView builds the placeholder
 * screen.
 */
package com.calbetra.agileplugin.dynamic.component;

import android.content.Intent;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.calbetra.agileplugin.AgilePluginManager;
import com.calbetra.agileplugin.PluginViewFactory;
import com.alibaba.cloudgame.paassdk.R;
import com.calbetra.agileplugin.dynamic.ProxyIntentFactory;
import com.calbetra.agileplugin.helper.ActivityHelper;
import com.calbetra.agileplugin.proxy.PluginProxyActivity;

public class DynamicProxyActivity extends PluginProxyActivity {
    private Intent proxyIntent;
    private String componentName;
    private String mPluginName;

    @Override
    public String getActivityName() {
        return componentName;
    }

    @Override
    public String getPluginName() {
        return mPluginName;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The proxy intent must be captured here, before setIntent swaps it out, because recreate
        // later restores it.
        this.proxyIntent = super.getIntent();
        this.componentName = proxyIntent.getStringExtra("agile_component_name");
        this.mPluginName = proxyIntent.getStringExtra("agile_plugin_name");

        // When the plugin is not ready, the proxy intent stays in place as the activity's intent.
        if (isPluginReady()) {
            Intent realIntent = (Intent) proxyIntent.getParcelableExtra("agile_real_intent");
            setIntent(realIntent);
        }

        // The fields are set before super.onCreate, so the overridden getters return them from
        // this point on.
        super.onCreate(savedInstanceState);
    }

    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy and passes the launch mode from getPluginActivityInfo along
        // with the plugin, component and process names.
        ProxyIntentFactory.instance().registerProxy(
                mPluginName,
                componentName,
                ActivityHelper.getProcessName(this),
                getPluginActivityInfo().launchMode);
    }

    protected void onPause() {
        super.onPause();

    }

    protected void onResume() {
        super.onResume();

    }

    protected void onStart() {
        super.onStart();

    }

    protected void onStop() {
        super.onStop();
    }

    @Override
    public void recreate() {
        // Restored only after a successful init, so the activity's intent is again the one
        // carrying the extras that onCreate reads.
        if (mInitSuccess) {
            setIntent(proxyIntent);
        }

        super.recreate();
    }

    @Override
    public void showLoadingView() {
        setContentView(R.layout.agileplugin_activity_dynamic_proxy);
        ViewGroup parent = (ViewGroup) findViewById(R.id.parent);
        try {
            SurfaceView surfaceView = new SurfaceView(this);
            surfaceView.setVisibility(View.INVISIBLE);
            parent.addView(surfaceView, 1, 1);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        PluginViewFactory rc = AgilePluginManager.instance().getLoadingViewProvider();
        if (rc != null) {
            View view = rc.createView(getPluginName());
            if(view != null){
                // A non-null view from the loading provider hides the default hint and is inserted
                // at index 0.
                findViewById(R.id.hint).setVisibility(View.GONE);
                parent.addView(view, 0);
            }
        }
    }
}
