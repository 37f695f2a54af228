/*
 * Holds typed references to the views of the settings drawer layout so callers can reach them
 * without repeated lookups. The static inflate methods build the layout from
 * ResourceIds.view_setting_drawer and pass its root to bind. bind finds each required child by its
 * ViewIds constant. It then either returns a new instance holding all of them or throws with the
 * name of the first ID it could not find. Every field is final and set once in the private
 * constructor, and getRoot returns the LinearLayout at the top of the tree.
 */
package com.brimemex.cloudgame.client_core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.brimemex.cloudgame.client_core.ResourceIds;
import com.brimemex.cloudgame.client_core.ViewIds;

/**
 * 抽屉内容区
 */
public final class ViewSettingDrawerBinding implements ViewBinding {
    /**
     * Top of the inflated tree. bind casts whatever view it is given to LinearLayout, so a root of
     * another type fails with ClassCastException rather than with the missing-view error.
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     * Each public view field is non-null by construction, because bind reaches the constructor
     * only after every lookup has succeeded; callers can use these fields without null checks.
     */
    @NonNull
    public final Button btnSetResolution;

    @NonNull
    public final EditText etInputResolution;

    /**
     * frameListView, netStateListView and resolutionListView are RecyclerViews, and this class
     * sets no adapter on any of them, so they show no items until one is attached.
     */
    @NonNull
    public final RecyclerView frameListView;

    @NonNull
    public final ImageView imageDelay;

    @NonNull
    public final ImageView imageSettingDownload;

    @NonNull
    public final ImageView imgGoBack;

    @NonNull
    public final ImageView ivHelp;

    @NonNull
    public final LinearLayout ll1;

    @NonNull
    public final LinearLayout ll2;

    @NonNull
    public final LinearLayout ll3;

    @NonNull
    public final LinearLayout ll4;

    @NonNull
    public final Switch mouseSwitch;

    @NonNull
    public final RecyclerView netStateListView;

    @NonNull
    public final RecyclerView resolutionListView;

    @NonNull
    public final RelativeLayout rlInputResolution;

    @NonNull
    public final Switch startSwitch;

    @NonNull
    public final TextView tv2;

    @NonNull
    public final TextView tv3;

    @NonNull
    public final TextView tv4;

    @NonNull
    public final TextView tv5;

    @NonNull
    public final TextView tv6;

    @NonNull
    public final TextView tv7;

    @NonNull
    public final TextView tvMonthlyCardPay;

    @NonNull
    public final TextView tvMonthlyCardStatus;

    @NonNull
    public final TextView tvMonthlyCardTitle;

    @NonNull
    public final TextView tvNode;

    @NonNull
    public final TextView tvPaidTimeTitle;

    @NonNull
    public final TextView tvRechargeTimeRechargePay;

    @NonNull
    public final TextView tvRechargeTimeRemain;

    @NonNull
    public final TextView tvTipsTimeConsuming;

    @NonNull
    public final TextView txCurrentTimeState;

    @NonNull
    public final TextView txDelay;

    @NonNull
    public final TextView txFreeTimeRemain;

    @NonNull
    public final TextView txPassId;

    /**
     * Private, so an instance can only be obtained through bind, directly or via inflate. It
     * performs no checks of its own and relies on bind having verified each argument.
     */
    private ViewSettingDrawerBinding(@NonNull LinearLayout rootView, @NonNull Button btnSetResolution,
            @NonNull EditText etInputResolution, @NonNull RecyclerView frameListView,
            @NonNull ImageView imageDelay, @NonNull ImageView imageSettingDownload,
            @NonNull ImageView imgGoBack, @NonNull ImageView ivHelp, @NonNull LinearLayout ll1,
            @NonNull LinearLayout ll2, @NonNull LinearLayout ll3, @NonNull LinearLayout ll4,
            @NonNull Switch mouseSwitch, @NonNull RecyclerView netStateListView,
            @NonNull RecyclerView resolutionListView, @NonNull RelativeLayout rlInputResolution,
            @NonNull Switch startSwitch, @NonNull TextView tv2, @NonNull TextView tv3,
            @NonNull TextView tv4, @NonNull TextView tv5, @NonNull TextView tv6,
            @NonNull TextView tv7, @NonNull TextView tvMonthlyCardPay,
            @NonNull TextView tvMonthlyCardStatus, @NonNull TextView tvMonthlyCardTitle,
            @NonNull TextView tvNode, @NonNull TextView tvPaidTimeTitle,
            @NonNull TextView tvRechargeTimeRechargePay, @NonNull TextView tvRechargeTimeRemain,
            @NonNull TextView tvTipsTimeConsuming, @NonNull TextView txCurrentTimeState,
            @NonNull TextView txDelay, @NonNull TextView txFreeTimeRemain,
            @NonNull TextView txPassId) {
        // Plain reference copies: nothing is inflated, detached or reparented here, so the fields
        // point at the same views that live in rootView's tree.
        this.rootView = rootView;
        this.btnSetResolution = btnSetResolution;
        this.etInputResolution = etInputResolution;
        this.frameListView = frameListView;
        this.imageDelay = imageDelay;
        this.imageSettingDownload = imageSettingDownload;
        this.imgGoBack = imgGoBack;
        this.ivHelp = ivHelp;
        this.ll1 = ll1;
        this.ll2 = ll2;
        this.ll3 = ll3;
        this.ll4 = ll4;
        this.mouseSwitch = mouseSwitch;
        this.netStateListView = netStateListView;
        this.resolutionListView = resolutionListView;
        this.rlInputResolution = rlInputResolution;
        this.startSwitch = startSwitch;
        this.tv2 = tv2;
        this.tv3 = tv3;
        this.tv4 = tv4;
        this.tv5 = tv5;
        this.tv6 = tv6;
        this.tv7 = tv7;
        this.tvMonthlyCardPay = tvMonthlyCardPay;
        this.tvMonthlyCardStatus = tvMonthlyCardStatus;
        this.tvMonthlyCardTitle = tvMonthlyCardTitle;
        this.tvNode = tvNode;
        this.tvPaidTimeTitle = tvPaidTimeTitle;
        this.tvRechargeTimeRechargePay = tvRechargeTimeRechargePay;
        this.tvRechargeTimeRemain = tvRechargeTimeRemain;
        this.tvTipsTimeConsuming = tvTipsTimeConsuming;
        this.txCurrentTimeState = txCurrentTimeState;
        this.txDelay = txDelay;
        this.txFreeTimeRemain = txFreeTimeRemain;
        this.txPassId = txPassId;
    }

    /**
     * Implements ViewBinding.getRoot with the narrower LinearLayout return type, so callers can
     * use LinearLayout methods on the root without casting.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates without a parent, so the root element's layout_ attributes have no parent to build
     * LayoutParams from and are dropped. The caller must attach the returned root itself.
     */
    @NonNull
    public static ViewSettingDrawerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * When attachToParent is true, parent must be non-null, because parent.addView is called on it
     * directly. With attachToParent false, a parent can still be given so that the root gets
     * matching LayoutParams without being attached.
     */
    @NonNull
    public static ViewSettingDrawerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passes false for attachToRoot even when attaching, so LayoutInflater returns the
        // drawer's own root view rather than parent. Passing true here would hand bind the parent
        // instead, and the LinearLayout cast and lookups would then run against the wrong view.
        View root = inflater.inflate(ResourceIds.view_setting_drawer, parent, false);
        if (attachToParent) {
            // Attaching after inflation keeps the LayoutParams that the inflater generated from
            // parent, and adds the root as parent's last child.
            parent.addView(root);
        }
        // Lookups run against the freshly inflated root, whether or not it has been added to
        // parent.
        return bind(root);
    }

    /**
     * Looks up each required child of rootView in a fixed order and stops at the first one that is
     * absent. findViewById searches rootView and all its descendants, so the views may sit at any
     * depth. On success it returns a binding; otherwise it throws a NullPointerException naming
     * the missing ID.
     */
    @NonNull
    public static ViewSettingDrawerBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        int id;
        // Labeled block: a failed lookup breaks out of it, which skips the return at its end and
        // lands on the error path below. On success the method returns from inside the block, so
        // that path never runs.
        missingId: {
            // id is set before each lookup so that, after a break, it still holds the ID that
            // failed. For example, if ll3 is absent, id equals ViewIds.ll3 and the lookups from
            // ll4 onwards are never attempted.
            id = ViewIds.btnSetResolution;
            Button btnSetResolution = rootView.findViewById(id);
            if (btnSetResolution == null) {
                break missingId;
            }

            id = ViewIds.etInputResolution;
            EditText etInputResolution = rootView.findViewById(id);
            if (etInputResolution == null) {
                break missingId;
            }

            id = ViewIds.frameListView;
            RecyclerView frameListView = rootView.findViewById(id);
            if (frameListView == null) {
                break missingId;
            }

            id = ViewIds.image_delay;
            ImageView imageDelay = rootView.findViewById(id);
            if (imageDelay == null) {
                break missingId;
            }

            id = ViewIds.image_setting_download;
            ImageView imageSettingDownload = rootView.findViewById(id);
            if (imageSettingDownload == null) {
                break missingId;
            }

            id = ViewIds.img_go_back;
            ImageView imgGoBack = rootView.findViewById(id);
            if (imgGoBack == null) {
                break missingId;
            }

            id = ViewIds.iv_help;
            ImageView ivHelp = rootView.findViewById(id);
            if (ivHelp == null) {
                break missingId;
            }

            id = ViewIds.ll1;
            LinearLayout ll1 = rootView.findViewById(id);
            if (ll1 == null) {
                break missingId;
            }

            id = ViewIds.ll2;
            LinearLayout ll2 = rootView.findViewById(id);
            if (ll2 == null) {
                break missingId;
            }

            id = ViewIds.ll3;
            LinearLayout ll3 = rootView.findViewById(id);
            if (ll3 == null) {
                break missingId;
            }

            id = ViewIds.ll4;
            LinearLayout ll4 = rootView.findViewById(id);
            if (ll4 == null) {
                break missingId;
            }

            // The two Switch views are fetched as they are; this class neither reads nor changes
            // their checked state or listeners.
            id = ViewIds.mouseSwitch;
            Switch mouseSwitch = rootView.findViewById(id);
            if (mouseSwitch == null) {
                break missingId;
            }

            id = ViewIds.netStateListView;
            RecyclerView netStateListView = rootView.findViewById(id);
            if (netStateListView == null) {
                break missingId;
            }

            id = ViewIds.resolutionListView;
            RecyclerView resolutionListView = rootView.findViewById(id);
            if (resolutionListView == null) {
                break missingId;
            }

            id = ViewIds.rlInputResolution;
            RelativeLayout rlInputResolution = rootView.findViewById(id);
            if (rlInputResolution == null) {
                break missingId;
            }

            id = ViewIds.startSwitch;
            Switch startSwitch = rootView.findViewById(id);
            if (startSwitch == null) {
                break missingId;
            }

            id = ViewIds.tv2;
            TextView tv2 = rootView.findViewById(id);
            if (tv2 == null) {
                break missingId;
            }

            id = ViewIds.tv3;
            TextView tv3 = rootView.findViewById(id);
            if (tv3 == null) {
                break missingId;
            }

            id = ViewIds.tv4;
            TextView tv4 = rootView.findViewById(id);
            if (tv4 == null) {
                break missingId;
            }

            id = ViewIds.tv5;
            TextView tv5 = rootView.findViewById(id);
            if (tv5 == null) {
                break missingId;
            }

            id = ViewIds.tv6;
            TextView tv6 = rootView.findViewById(id);
            if (tv6 == null) {
                break missingId;
            }

            id = ViewIds.tv7;
            TextView tv7 = rootView.findViewById(id);
            if (tv7 == null) {
                break missingId;
            }

            // Resource names with underscores map to camelCase fields here, for example
            // ViewIds.tv_monthly_card_pay to tvMonthlyCardPay. A rename on either side must be
            // matched in the field, the constructor parameter and this lookup.
            id = ViewIds.tv_monthly_card_pay;
            TextView tvMonthlyCardPay = rootView.findViewById(id);
            if (tvMonthlyCardPay == null) {
                break missingId;
            }

            id = ViewIds.tv_monthly_card_status;
            TextView tvMonthlyCardStatus = rootView.findViewById(id);
            if (tvMonthlyCardStatus == null) {
                break missingId;
            }

            id = ViewIds.tv_monthly_card_title;
            TextView tvMonthlyCardTitle = rootView.findViewById(id);
            if (tvMonthlyCardTitle == null) {
                break missingId;
            }

            id = ViewIds.tvNode;
            TextView tvNode = rootView.findViewById(id);
            if (tvNode == null) {
                break missingId;
            }

            id = ViewIds.tv_paid_time_title;
            TextView tvPaidTimeTitle = rootView.findViewById(id);
            if (tvPaidTimeTitle == null) {
                break missingId;
            }

            id = ViewIds.tvRechargeTimeRechargePay;
            TextView tvRechargeTimeRechargePay = rootView.findViewById(id);
            if (tvRechargeTimeRechargePay == null) {
                break missingId;
            }

            id = ViewIds.tvRechargeTimeRemain;
            TextView tvRechargeTimeRemain = rootView.findViewById(id);
            if (tvRechargeTimeRemain == null) {
                break missingId;
            }

            id = ViewIds.tvTipsTimeConsuming;
            TextView tvTipsTimeConsuming = rootView.findViewById(id);
            if (tvTipsTimeConsuming == null) {
                break missingId;
            }

            id = ViewIds.txCurrentTimeState;
            TextView txCurrentTimeState = rootView.findViewById(id);
            if (txCurrentTimeState == null) {
                break missingId;
            }

            id = ViewIds.txDelay;
            TextView txDelay = rootView.findViewById(id);
            if (txDelay == null) {
                break missingId;
            }

            id = ViewIds.txFreeTimeRemain;
            TextView txFreeTimeRemain = rootView.findViewById(id);
            if (txFreeTimeRemain == null) {
                break missingId;
            }

            // Last check: reaching the return below means all thirty-four child lookups succeeded.
            id = ViewIds.txPassId;
            TextView txPassId = rootView.findViewById(id);
            if (txPassId == null) {
                break missingId;
            }

            // Casts rootView to LinearLayout only after all children are found, so a tree with
            // every ID but a different root type throws ClassCastException here. The arguments
            // must follow the constructor's parameter order exactly, because many of them share a
            // type and a swap would still compile.
            return new ViewSettingDrawerBinding((LinearLayout) rootView, btnSetResolution,
                    etInputResolution, frameListView, imageDelay, imageSettingDownload,
                    imgGoBack, ivHelp, ll1, ll2, ll3,
                    ll4, mouseSwitch, netStateListView, resolutionListView,
                    rlInputResolution, startSwitch, tv2, tv3, tv4,
                    tv5, tv6, tv7, tvMonthlyCardPay, tvMonthlyCardStatus,
                    tvMonthlyCardTitle, tvNode, tvPaidTimeTitle, tvRechargeTimeRechargePay, tvRechargeTimeRemain,
                    tvTipsTimeConsuming, txCurrentTimeState, txDelay, txFreeTimeRemain, txPassId);
        }
        // Converts the numeric id into its full resource name, in package:type/entry form, for the
        // message. If id belongs to no resource, getResourceName throws
        // Resources.NotFoundException instead.
        String missingId = rootView.getResources().getResourceName(id);
        // Reported as a NullPointerException because a required view resolved to null. The message
        // is the fixed prefix followed by the name from the previous line.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
