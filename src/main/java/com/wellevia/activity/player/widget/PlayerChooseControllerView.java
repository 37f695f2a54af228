/*
 * A transparent overlay panel whose right-aligned list shows either the rate list or the address
 * list. It keeps both lists and the current item, and show(type) hands one list to a single shared
 * PlayerChooseAdapter before making the panel visible. The lists are cleared and refilled in
 * place, so the adapter, which holds the same list object, sees each update after
 * notifyDataSetChanged.
 */
package com.wellevia.activity.player.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.wellevia.activity.media.model.PlayItem;
import com.wellevia.activity.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class PlayerChooseControllerView extends FrameLayout {
    /**
     * Neither list is ever replaced, only refilled, which keeps valid the reference the adapter
     * took in setData.
     */
    private List<PlayItem> mAddressList = new ArrayList<>();
    private List<PlayItem> mRateList = new ArrayList<>();

    /**
     * Passed to the adapter only inside show, so setting it while the panel is visible does not
     * recolour rows.
     */
    private PlayItem mCurrentBean;

    PlayerChooseAdapter mPlayerChooseAdapter;

    public PlayerChooseControllerView(Context context) {
        super(context);

        init();
    }

    public PlayerChooseControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public PlayerChooseControllerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    private void init() {
        inflate(getContext(), ResourceHelper.getLayoutId(getContext(), "wp_vod_player_setting"), this);
        ListView wpLvSetting = (ListView) findViewById(ResourceHelper.getViewId(getContext(), "wp_lv_setting"));
        View wpFlFloatContainer = findViewById(ResourceHelper.getViewId(getContext(), "wp_fl_float_container"));
        setBackgroundColor(Color.parseColor("#00000000"));
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) wpFlFloatContainer.getLayoutParams();
        params.gravity = Gravity.RIGHT;
        wpFlFloatContainer.setLayoutParams(params);
        mPlayerChooseAdapter = new PlayerChooseAdapter(getContext());
        // init runs during construction, while mCurrentBean is still null, so no row is
        // highlighted until show is called.
        mPlayerChooseAdapter.setData(mRateList, mCurrentBean);
        wpLvSetting.setAdapter(mPlayerChooseAdapter);
    }

    public void hide() {
        this.setVisibility(View.GONE);
    }

    public void setCurrentPlayVideoInfo(PlayItem currentBean) {
        mCurrentBean = currentBean;
    }

    public void setItemCheckListener(PlayerChooseAdapter.ItemClickListener itemClickListener) {
        if (mPlayerChooseAdapter != null)
            mPlayerChooseAdapter.setItemClickListener(itemClickListener);
    }

    /**
     * The list is copied into mAddressList. The refresh only changes what is on screen when the
     * adapter is currently bound to this list.
     */
    public void setPlayAddress(List<PlayItem> playAddress) {
        this.mAddressList.clear();
        this.mAddressList.addAll(playAddress);
        mPlayerChooseAdapter.notifyDataSetChanged();
    }

    public void setRateList(List<PlayItem> rateList) {
        this.mRateList.clear();
        this.mRateList.addAll(rateList);
        mPlayerChooseAdapter.notifyDataSetChanged();
    }

    // type 0 shows the rate list, any other value the address list
    public void show(int type) {
        if (mPlayerChooseAdapter != null) {
            // Type 0 selects mRateList; any other value, such as 1, selects mAddressList.
            mPlayerChooseAdapter.setData(type == 0 ? mRateList : mAddressList, mCurrentBean);
        }
        // Writes the shown mode into the shared current PlayItem. A null current item is skipped.
        if (mCurrentBean != null) {
            mCurrentBean.setType(type);
        }

        Logger.d("show " + "mCurrent = " + mCurrentBean);

        this.setVisibility(View.VISIBLE);
    }
}
