/*
 * Binds the monthly-card payment layout, rooted in a ConstraintLayout, to ten typed children
 * covering a pay button, help and title images, two linear containers, a list and four text views.
 * Inflation ends in bind, which looks each child up in a fixed order and throws with the resource
 * name of the first one not found. Several ids here, such as btnPay, ivCardHelp, recyclerView and
 * tv_protocol, are also used by the pay-duration layout. This does not clash, because each lookup
 * searches only the subtree under the root passed to bind. Instances hold only references.
 */
package com.brimemex.cloudgame.client_core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.brimemex.cloudgame.client_core.ResourceIds;
import com.brimemex.cloudgame.client_core.ViewIds;

public final class FragmentPayMonthlyCardBinding implements ViewBinding {
  /**
   * Returned by getRoot as a ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnPay;

  @NonNull
  public final ImageView ivCardHelp;

  @NonNull
  public final ImageView ivCardTitle;

  /**
   * Looked up with ll_monthly_card_des, whose underscore form differs from this field's name.
   */
  @NonNull
  public final LinearLayout llMonthlyCardDes;

  @NonNull
  public final LinearLayout llRenewable;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView tvCardRemainDays;

  @NonNull
  public final TextView tvCardTitle;

  @NonNull
  public final TextView tvProtocol;

  @NonNull
  public final TextView tvRenewable;

  /**
   * Private, so a binding exists only once bind has found all ten children.
   */
  private FragmentPayMonthlyCardBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnPay, @NonNull ImageView ivCardHelp, @NonNull ImageView ivCardTitle,
      @NonNull LinearLayout llMonthlyCardDes, @NonNull LinearLayout llRenewable,
      @NonNull RecyclerView recyclerView, @NonNull TextView tvCardRemainDays,
      @NonNull TextView tvCardTitle, @NonNull TextView tvProtocol, @NonNull TextView tvRenewable) {
    this.rootView = rootView;
    this.btnPay = btnPay;
    this.ivCardHelp = ivCardHelp;
    this.ivCardTitle = ivCardTitle;
    this.llMonthlyCardDes = llMonthlyCardDes;
    this.llRenewable = llRenewable;
    this.recyclerView = recyclerView;
    this.tvCardRemainDays = tvCardRemainDays;
    this.tvCardTitle = tvCardTitle;
    this.tvProtocol = tvProtocol;
    this.tvRenewable = tvRenewable;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPayMonthlyCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPayMonthlyCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only contributes layout params; attaching, if requested, happens afterwards.
    View root = inflater.inflate(ResourceIds.fragment_pay_monthly_card, parent, false);
    // A true flag with a null parent fails at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPayMonthlyCardBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    // id is reassigned before each lookup, so when a break exits the block it holds the id that
    // failed; if all views through recyclerView resolve but tvCardRemainDays does not, the message
    // names tvCardRemainDays and later lookups never run.
    missingId: {
      id = ViewIds.btnPay;
      Button btnPay = rootView.findViewById(id);
      if (btnPay == null) {
        break missingId;
      }

      id = ViewIds.ivCardHelp;
      ImageView ivCardHelp = rootView.findViewById(id);
      if (ivCardHelp == null) {
        break missingId;
      }

      id = ViewIds.ivCardTitle;
      ImageView ivCardTitle = rootView.findViewById(id);
      if (ivCardTitle == null) {
        break missingId;
      }

      id = ViewIds.ll_monthly_card_des;
      LinearLayout llMonthlyCardDes = rootView.findViewById(id);
      if (llMonthlyCardDes == null) {
        break missingId;
      }

      id = ViewIds.llRenewable;
      LinearLayout llRenewable = rootView.findViewById(id);
      if (llRenewable == null) {
        break missingId;
      }

      id = ViewIds.recyclerView;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = ViewIds.tvCardRemainDays;
      TextView tvCardRemainDays = rootView.findViewById(id);
      if (tvCardRemainDays == null) {
        break missingId;
      }

      id = ViewIds.tvCardTitle;
      TextView tvCardTitle = rootView.findViewById(id);
      if (tvCardTitle == null) {
        break missingId;
      }

      id = ViewIds.tv_protocol;
      TextView tvProtocol = rootView.findViewById(id);
      if (tvProtocol == null) {
        break missingId;
      }

      id = ViewIds.tvRenewable;
      TextView tvRenewable = rootView.findViewById(id);
      if (tvRenewable == null) {
        break missingId;
      }

      // The cast requires the root itself to be a ConstraintLayout; any other type throws
      // ClassCastException even after every child is found.
      return new FragmentPayMonthlyCardBinding((ConstraintLayout) rootView, btnPay, ivCardHelp,
          ivCardTitle, llMonthlyCardDes, llRenewable, recyclerView, tvCardRemainDays, tvCardTitle,
          tvProtocol, tvRenewable);
    }
    // Reached only through a break, so id names the missing view; the name comes back in
    // package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
