/*
 * Wraps the pay-type layout, whose root is a FrameLayout, so callers reach its nine required child
 * views as typed, non-null fields instead of looking each one up. Both inflate overloads build the
 * view tree from the layout resource and pass it to bind, which may also be called directly on a
 * tree inflated elsewhere. bind looks up every child by id, in a fixed order, and constructs the
 * binding only once all of them are found. After construction an instance only holds references
 * and does no further work.
 */
package com.brimemex.cloudgame.client_core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.brimemex.cloudgame.client_core.ResourceIds;
import com.brimemex.cloudgame.client_core.ViewIds;
import com.brimemex.cloudgame.client_core.widget.DataEmptyLayout;

public final class FragmentCloudPayTypeBinding implements ViewBinding {
  /**
   * Private and reached through getRoot, which returns it typed as a FrameLayout rather than a
   * plain View.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button btnPay;

  @NonNull
  public final DataEmptyLayout dataEmptyLayout;

  @NonNull
  public final FrameLayout flTitle;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final RecyclerView rvPayType;

  @NonNull
  public final TextView tvAmount;

  @NonNull
  public final TextView tvAmountUnit;

  @NonNull
  public final TextView tvHint;

  @NonNull
  public final WebView webView;

  /**
   * Private, so instances come only from bind, after every argument has been checked for null.
   */
  private FragmentCloudPayTypeBinding(@NonNull FrameLayout rootView, @NonNull Button btnPay,
      @NonNull DataEmptyLayout dataEmptyLayout, @NonNull FrameLayout flTitle,
      @NonNull ImageView ivBack, @NonNull RecyclerView rvPayType, @NonNull TextView tvAmount,
      @NonNull TextView tvAmountUnit, @NonNull TextView tvHint, @NonNull WebView webView) {
    this.rootView = rootView;
    this.btnPay = btnPay;
    this.dataEmptyLayout = dataEmptyLayout;
    this.flTitle = flTitle;
    this.ivBack = ivBack;
    this.rvPayType = rvPayType;
    this.tvAmount = tvAmount;
    this.tvAmountUnit = tvAmountUnit;
    this.tvHint = tvHint;
    this.webView = webView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCloudPayTypeBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and no attaching, the returned root has no parent and no layout params
    // taken from one; the caller must add it to a hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCloudPayTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so its layout params apply to the root; attaching is always false
    // here, so inflate returns the layout root itself rather than the parent.
    View root = inflater.inflate(ResourceIds.fragment_cloud_pay_type, parent, false);
    // When attachToParent is true the parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCloudPayTypeBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    // id is set before each lookup, so a break leaves it holding the id that was not found; if
    // btnPay and dataEmptyLayout resolve but flTitle does not, the message names the flTitle
    // resource.
    missingId: {
      id = ViewIds.btnPay;
      Button btnPay = rootView.findViewById(id);
      if (btnPay == null) {
        break missingId;
      }

      id = ViewIds.dataEmptyLayout;
      DataEmptyLayout dataEmptyLayout = rootView.findViewById(id);
      if (dataEmptyLayout == null) {
        break missingId;
      }

      id = ViewIds.flTitle;
      FrameLayout flTitle = rootView.findViewById(id);
      if (flTitle == null) {
        break missingId;
      }

      id = ViewIds.ivBack;
      ImageView ivBack = rootView.findViewById(id);
      if (ivBack == null) {
        break missingId;
      }

      id = ViewIds.rvPayType;
      RecyclerView rvPayType = rootView.findViewById(id);
      if (rvPayType == null) {
        break missingId;
      }

      id = ViewIds.tvAmount;
      TextView tvAmount = rootView.findViewById(id);
      if (tvAmount == null) {
        break missingId;
      }

      id = ViewIds.tvAmountUnit;
      TextView tvAmountUnit = rootView.findViewById(id);
      if (tvAmountUnit == null) {
        break missingId;
      }

      id = ViewIds.tvHint;
      TextView tvHint = rootView.findViewById(id);
      if (tvHint == null) {
        break missingId;
      }

      id = ViewIds.webView;
      WebView webView = rootView.findViewById(id);
      if (webView == null) {
        break missingId;
      }

      // The cast requires the root itself to be a FrameLayout; any other root type fails with
      // ClassCastException even when every child exists.
      return new FragmentCloudPayTypeBinding((FrameLayout) rootView, btnPay, dataEmptyLayout,
          flTitle, ivBack, rvPayType, tvAmount, tvAmountUnit, tvHint, webView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
