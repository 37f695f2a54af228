/*
 * Base activity that sets its window to lay out into display cutouts when created and registers
 * itself with ContextUtils. It then re-applies immersive full-screen each time its window gains
 * focus.
 */
package com.brimemex.cloudgame.common.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Process;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.brimemex.cloudgame.common.util.ContextUtils;
import com.brimemex.cloudgame.common.util.WindowUtil;

public class BaseActivity extends AppCompatActivity {
    private void setupWindow() {
        WindowUtil.enableCutoutMode(getWindow());
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The window is set up before ContextUtils is refreshed, and both run right after
        // super.onCreate.
        setupWindow();
        refreshContext();
    }

    /**
     * Keeps the app-wide context holder (ContextUtils) pointed at this app, for code that runs without a context.
     */
    protected void refreshContext() {
        ContextUtils.init(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs only when focus is gained, not when it is lost, so immersive flags are set again
        // every time the window comes back to the front.
        if (hasFocus) {
            WindowUtil.setImmersiveMode(getWindow());
        }
    }

    /**
     * 关闭SDK窗口，并结束当前进程
     */
    protected void exitApp() {
        // finish is requested before the process is ended, so the activity is asked to close
        // first.
        finish();
        System.exit(0);
        Process.killProcess(Process.myPid());
    }

    /**
     * 作为 Activity
     *
     * @return activity
     */
    protected Activity asActivity() {
        return this;
    }

    /**
     * 作为 Context
     *
     * @return context
     */
    protected Context asContext() {
        return this;
    }
}
