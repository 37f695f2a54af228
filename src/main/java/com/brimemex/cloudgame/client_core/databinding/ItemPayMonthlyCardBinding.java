/*
 * Binds the monthly-card item layout, a ConstraintLayout root holding four TextViews: amount,
 * amount description, unit and time. It reuses the tv_amount, tv_amount_unit and tv_time ids seen
 * in the charge-duration item, and adds tv_amount_desc. Views come from inflate, which hands its
 * root to bind, or from an existing root passed straight to bind.
 */
package com.brimemex.cloudgame.client_core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.brimemex.cloudgame.client_core.ResourceIds;
import com.brimemex.cloudgame.client_core.ViewIds;

public final class ItemPayMonthlyCardBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView tvAmount;

  @NonNull
  public final TextView tvAmountDesc;

  @NonNull
  public final TextView tvAmountUnit;

  @NonNull
  public final TextView tvTime;

  private ItemPayMonthlyCardBinding(@NonNull ConstraintLayout rootView, @NonNull TextView tvAmount,
      @NonNull TextView tvAmountDesc, @NonNull TextView tvAmountUnit, @NonNull TextView tvTime) {
    this.rootView = rootView;
    this.tvAmount = tvAmount;
    this.tvAmountDesc = tvAmountDesc;
    this.tvAmountUnit = tvAmountUnit;
    this.tvTime = tvTime;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPayMonthlyCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPayMonthlyCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent but not into it gives the root the parent's layout params while
    // keeping the returned view the item root that bind expects.
    View root = inflater.inflate(ResourceIds.item_pay_monthly_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPayMonthlyCardBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be reported by name.
    int id;
    // Each missing child exits this labeled block at once, so the exception always names the first
    // absent id in the order amount, description, unit, time. For example, a layout without
    // tv_amount_desc fails on that id even if tv_time is also missing.
    missingId: {
      id = ViewIds.tv_amount;
      TextView tvAmount = (TextView) rootView.findViewById(id);
      if (tvAmount == null) {
        break missingId;
      }

      id = ViewIds.tv_amount_desc;
      TextView tvAmountDesc = (TextView) rootView.findViewById(id);
      if (tvAmountDesc == null) {
        break missingId;
      }

      id = ViewIds.tv_amount_unit;
      TextView tvAmountUnit = (TextView) rootView.findViewById(id);
      if (tvAmountUnit == null) {
        break missingId;
      }

      id = ViewIds.tv_time;
      TextView tvTime = (TextView) rootView.findViewById(id);
      if (tvTime == null) {
        break missingId;
      }

      // The holder is created only when all four views exist; a root that is not a
      // ConstraintLayout fails this cast with ClassCastException.
      return new ItemPayMonthlyCardBinding((ConstraintLayout) rootView, tvAmount, tvAmountDesc,
          tvAmountUnit, tvTime);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
