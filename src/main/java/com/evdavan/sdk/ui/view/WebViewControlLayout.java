/*
 * A white browser control bar that inflates its layout into itself and fills the annotated view
 * fields with ViewInjector. Its setters attach click listeners to the back, forward, refresh,
 * stop, delete and open-browser controls, and enable, hide or swap them. Refresh and stop share
 * one slot: initView starts with stop shown and refresh gone, and setRefreshImageViewState keeps
 * exactly one of the two containers visible. All three constructors run initView, so the fields
 * are set before any setter is called.
 */
package com.evdavan.sdk.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evdavan.sdk.annotation.ViewMapping;
import com.evdavan.sdk.common.CommonHelper;
import com.evdavan.sdk.util.ScreenUtils;
import com.evdavan.sdk.util.ViewInjector;

public class WebViewControlLayout extends RelativeLayout {

    @ViewMapping(str_ID = "lib_stop", type = "id")
    private ImageView mStopImageView;

    @ViewMapping(str_ID = "lib_refresh", type = "id")
    private ImageView mRefreshImageView;

    @ViewMapping(str_ID = "lib_go_forward", type = "id")
    private ImageView mGoForwardImageView;

    @ViewMapping(str_ID = "lib_go_back", type = "id")
    private ImageView mGoBackImageView;

    @ViewMapping(str_ID = "lib_control_layout", type = "id")
    private View mControlBackwardOrForwardLayout;

    @ViewMapping(str_ID = "lib_top_delete_layout", type = "id")
    private View mDeleteLayout;

    @ViewMapping(str_ID = "lib_top_open_browser_layout", type = "id")
    private View mOpenBrowserLayout;
    @ViewMapping(str_ID = "lib_go_back_layout", type = "id")
    private View mGoBackLayout;

    @ViewMapping(str_ID = "lib_go_forward_layout", type = "id")
    private View mGoForwardLayout;
    
    @ViewMapping(str_ID = "lib_refresh_layout", type = "id")
    private View mRefreshLayout;
    
    @ViewMapping(str_ID = "lib_stop_layout", type = "id")
    private View mStopLayout;

    private Context mContext;


    public WebViewControlLayout(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    public WebViewControlLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    public WebViewControlLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        initView();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
	    // attachToRoot true adds the inflated views as children of this layout; the id is looked
	    // up by name with resource type layout.
	    View titleView = inflater.inflate(CommonHelper.getResourceId(mContext, "lib_webview_control_layout", "layout"), this, true);
		ViewInjector.injectViews(this, titleView);

        setBackgroundColor(Color.parseColor("#ffffff"));
        // 15 dp converted to pixels for the side padding, so the spacing scales with screen
        // density; top and bottom stay 0.
        int padding = ScreenUtils.dp2px(mContext, 15);
        setPadding(padding, 0, padding, 0);
        // The starting state is the same as setRefreshImageViewState(true).
        mRefreshLayout.setVisibility(View.GONE);
        mStopLayout.setVisibility(View.VISIBLE);
    }

    public void setDeleteListener(OnClickListener listener) {
        mDeleteLayout.setOnClickListener(listener);
    }

    public void setGoBackEnableState(boolean enableState) {
        // Enabled state is set on the container that carries the listener, and a disabled view
        // does not deliver clicks from touch.
        mGoBackLayout.setEnabled(enableState);
    }


    public void setGoBackListener(OnClickListener listener) {
        mGoBackLayout.setOnClickListener(listener);
    }

    public void setGoForwardEnableState(boolean enableState) {
        mGoForwardLayout.setEnabled(enableState);
    }

    public void setGoForwardListener(OnClickListener listener) {
        mGoForwardLayout.setOnClickListener(listener);
    }

    public void setNextPreviousButtonGone() {
        // GONE frees the space of both navigation controls.
        mGoBackLayout.setVisibility(View.GONE);
        mGoForwardLayout.setVisibility(View.GONE);
    }

    public void setOpenBrowserListener(OnClickListener listener) {
        mOpenBrowserLayout.setOnClickListener(listener);
    }

    public void setRefreshButtonGone() {
        // Hides only the two images; their containers keep their listeners, and
        // setRefreshImageViewState toggles the containers, not these images.
        mRefreshImageView.setVisibility(View.GONE);
        mStopImageView.setVisibility(View.GONE);
    }

    public void setRefreshImageViewState(boolean isRefresh) {
        // true shows the stop container and hides refresh; false does the reverse.
        if (isRefresh) {
            mRefreshLayout.setVisibility(View.GONE);
            mStopLayout.setVisibility(View.VISIBLE);
        } else {
            mRefreshLayout.setVisibility(View.VISIBLE);
            mStopLayout.setVisibility(View.GONE);
        }
    }

    public void setRefreshListener(OnClickListener listener) {
        mRefreshLayout.setOnClickListener(listener);
    }
    
    
    public void setStopListener(OnClickListener listener) {
        mStopLayout.setOnClickListener(listener);
    }
}
