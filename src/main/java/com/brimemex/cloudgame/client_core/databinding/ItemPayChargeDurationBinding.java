/*
 * Binds the charge-duration item layout, a ConstraintLayout root holding TextViews for the amount,
 * its unit and the time, into one holder with typed fields. inflate creates the views and passes
 * the root to bind, which finds each child by id and fails with the name of the first one it
 * cannot find.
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

public final class ItemPayChargeDurationBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView tvAmount;

  @NonNull
  public final TextView tvAmountUnit;

  @NonNull
  public final TextView tvTime;

  private ItemPayChargeDurationBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView tvAmount, @NonNull TextView tvAmountUnit, @NonNull TextView tvTime) {
    this.rootView = rootView;
    this.tvAmount = tvAmount;
    this.tvAmountUnit = tvAmountUnit;
    this.tvTime = tvTime;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPayChargeDurationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPayChargeDurationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params at this point; attaching is done separately so the
    // value returned is the item root and not the parent.
    View root = inflater.inflate(ResourceIds.item_pay_charge_duration, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPayChargeDurationBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be reported by name.
    int id;
    // Lookups run in the order tv_amount, tv_amount_unit, tv_time. When tv_amount_unit is absent,
    // the break leaves id at tv_amount_unit, and getResourceName turns that into the readable name
    // shown in the exception.
    missingId: {
      id = ViewIds.tv_amount;
      TextView tvAmount = (TextView) rootView.findViewById(id);
      if (tvAmount == null) {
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

      // Reached only when all three lookups return views; the cast throws ClassCastException if
      // the root is not a ConstraintLayout.
      return new ItemPayChargeDurationBinding((ConstraintLayout) rootView, tvAmount, tvAmountUnit,
          tvTime);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
