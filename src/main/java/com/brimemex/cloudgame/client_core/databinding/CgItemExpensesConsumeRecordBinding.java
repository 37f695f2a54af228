/*
 * Binds the eight child views of the consume-record list item layout to typed final fields, so
 * callers can reach them without looking them up again. Either inflate overload creates the layout
 * from ResourceIds.cg_item_expenses_consume_record and hands the new root to bind. bind finds each
 * child by its ViewIds id and passes them all, with the root, to the private constructor. bind can
 * also be called directly on a view inflated elsewhere. Once built, the binding only holds view
 * references and has no other state.
 */
package com.brimemex.cloudgame.client_core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.brimemex.cloudgame.client_core.ViewIds;
import com.brimemex.cloudgame.client_core.ResourceIds;

/**
 * 消费记录列表子项布局
 */
public final class CgItemExpensesConsumeRecordBinding implements ViewBinding {
  /**
   * Same object that was passed to bind, cast to ConstraintLayout; getRoot returns it unchanged.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * 免费时长图标
   */
  @NonNull
  public final ImageView ivExpensesFreeDuration;

  /**
   * 充值时长图标
   */
  @NonNull
  public final ImageView ivExpensesRechargeDuration;

  /**
   * 明细区域
   */
  @NonNull
  public final LinearLayout llExpensesDetail;

  /**
   * 消费日期
   */
  @NonNull
  public final TextView tvExpensesDateContent;

  /**
   * 消费日期标题
   */
  @NonNull
  public final TextView tvExpensesDateTitle;

  /**
   * 免费时长
   */
  @NonNull
  public final TextView tvExpensesFreeDuration;

  /**
   * 充值时长
   */
  @NonNull
  public final TextView tvExpensesRechargeDuration;

  /**
   * 标题
   */
  @NonNull
  public final TextView tvExpensesTitle;

  /**
   * Private, so instances come only from bind, after every view has been found non-null.
   */
  private CgItemExpensesConsumeRecordBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivExpensesFreeDuration, @NonNull ImageView ivExpensesRechargeDuration,
      @NonNull LinearLayout llExpensesDetail, @NonNull TextView tvExpensesDateContent,
      @NonNull TextView tvExpensesDateTitle, @NonNull TextView tvExpensesFreeDuration,
      @NonNull TextView tvExpensesRechargeDuration, @NonNull TextView tvExpensesTitle) {
    this.rootView = rootView;
    this.ivExpensesFreeDuration = ivExpensesFreeDuration;
    this.ivExpensesRechargeDuration = ivExpensesRechargeDuration;
    this.llExpensesDetail = llExpensesDetail;
    this.tvExpensesDateContent = tvExpensesDateContent;
    this.tvExpensesDateTitle = tvExpensesDateTitle;
    this.tvExpensesFreeDuration = tvExpensesFreeDuration;
    this.tvExpensesRechargeDuration = tvExpensesRechargeDuration;
    this.tvExpensesTitle = tvExpensesTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut with no parent and no attachment, so the inflated root gets no layout params from a
   * container.
   */
  @NonNull
  public static CgItemExpensesConsumeRecordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CgItemExpensesConsumeRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here makes inflate return the inflated root itself while still letting parent
    // supply layout params; with true, LayoutInflater would return the parent instead. The root is
    // attached by hand below.
    View root = inflater.inflate(ResourceIds.cg_item_expenses_consume_record, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks the views in field order and stops at the first one missing. For example, if the date
   * title view is absent, the first four lookups succeed, id holds ViewIds.tv_expenses_date_title
   * at the break, and the three views after it are never searched.
   */
  @NonNull
  public static CgItemExpensesConsumeRecordBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      id = ViewIds.iv_expenses_free_duration;
      ImageView ivExpensesFreeDuration = rootView.findViewById(id);
      if (ivExpensesFreeDuration == null) {
        break missingId;
      }

      id = ViewIds.iv_expenses_recharge_duration;
      ImageView ivExpensesRechargeDuration = rootView.findViewById(id);
      if (ivExpensesRechargeDuration == null) {
        break missingId;
      }

      id = ViewIds.ll_expenses_detail;
      LinearLayout llExpensesDetail = rootView.findViewById(id);
      if (llExpensesDetail == null) {
        break missingId;
      }

      id = ViewIds.tv_expenses_date_content;
      TextView tvExpensesDateContent = rootView.findViewById(id);
      if (tvExpensesDateContent == null) {
        break missingId;
      }

      id = ViewIds.tv_expenses_date_title;
      TextView tvExpensesDateTitle = rootView.findViewById(id);
      if (tvExpensesDateTitle == null) {
        break missingId;
      }

      id = ViewIds.tv_expenses_free_duration;
      TextView tvExpensesFreeDuration = rootView.findViewById(id);
      if (tvExpensesFreeDuration == null) {
        break missingId;
      }

      id = ViewIds.tv_expenses_recharge_duration;
      TextView tvExpensesRechargeDuration = rootView.findViewById(id);
      if (tvExpensesRechargeDuration == null) {
        break missingId;
      }

      id = ViewIds.tv_expenses_title;
      TextView tvExpensesTitle = rootView.findViewById(id);
      if (tvExpensesTitle == null) {
        break missingId;
      }

      // The root must itself be a ConstraintLayout; otherwise this cast throws ClassCastException
      // instead of the missing-view error.
      return new CgItemExpensesConsumeRecordBinding((ConstraintLayout) rootView,
          ivExpensesFreeDuration, ivExpensesRechargeDuration, llExpensesDetail,
          tvExpensesDateContent, tvExpensesDateTitle, tvExpensesFreeDuration,
          tvExpensesRechargeDuration, tvExpensesTitle);
    }
    // Reached only through a break, so id is the first view findViewById could not find;
    // getResourceName turns it into a readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
