/*
 * Binds the four child views of the income-and-expense record list item to typed fields. An
 * inflate overload builds the layout from ResourceIds.cg_item_expenses_record and passes the root
 * to bind. bind looks up each child by id and hands them to the private constructor, or throws
 * naming the first absent view.
 */
package com.brimemex.cloudgame.client_core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.brimemex.cloudgame.client_core.ViewIds;
import com.brimemex.cloudgame.client_core.ResourceIds;

/**
 * 收支记录列表子项布局
 */
public final class CgItemExpensesRecordBinding implements ViewBinding {
  /**
   * The view bind received, returned as-is by getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * 记录类型图标
   */
  @NonNull
  public final ImageView ivExpensesType;

  /**
   * 记录日期
   */
  @NonNull
  public final TextView tvExpensesDate;

  /**
   * 记录描述
   */
  @NonNull
  public final TextView tvExpensesDesc;

  /**
   * 记录标题
   */
  @NonNull
  public final TextView tvExpensesTitle;

  private CgItemExpensesRecordBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivExpensesType, @NonNull TextView tvExpensesDate,
      @NonNull TextView tvExpensesDesc, @NonNull TextView tvExpensesTitle) {
    this.rootView = rootView;
    this.ivExpensesType = ivExpensesType;
    this.tvExpensesDate = tvExpensesDate;
    this.tvExpensesDesc = tvExpensesDesc;
    this.tvExpensesTitle = tvExpensesTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CgItemExpensesRecordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CgItemExpensesRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False keeps the returned view as the item root while parent still supplies layout params.
    // The manual addView below does the attaching and needs a non-null parent.
    View root = inflater.inflate(ResourceIds.cg_item_expenses_record, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in field order. If tv_expenses_desc is missing, icon and date are found first, id
   * is left at ViewIds.tv_expenses_desc, and the title is not searched.
   */
  @NonNull
  public static CgItemExpensesRecordBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      id = ViewIds.iv_expenses_type;
      ImageView ivExpensesType = rootView.findViewById(id);
      if (ivExpensesType == null) {
        break missingId;
      }

      id = ViewIds.tv_expenses_date;
      TextView tvExpensesDate = rootView.findViewById(id);
      if (tvExpensesDate == null) {
        break missingId;
      }

      id = ViewIds.tv_expenses_desc;
      TextView tvExpensesDesc = rootView.findViewById(id);
      if (tvExpensesDesc == null) {
        break missingId;
      }

      id = ViewIds.tv_expenses_title;
      TextView tvExpensesTitle = rootView.findViewById(id);
      if (tvExpensesTitle == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a ConstraintLayout.
      return new CgItemExpensesRecordBinding((ConstraintLayout) rootView, ivExpensesType,
          tvExpensesDate, tvExpensesDesc, tvExpensesTitle);
    }
    // id holds the id of the failed lookup, so the message names exactly that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
