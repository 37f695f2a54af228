/*
 * Gives typed handles to the two text views of the free-login layout, whose root is a FrameLayout.
 * Either inflate overload inflates ResourceIds.layout_login_free and hands the root to bind, which
 * checks tvFreeTipsDesc and then tvFreeTipsMinute and throws a NullPointerException naming the
 * first one absent.
 */
package com.brimemex.cloudgame.client_core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.brimemex.cloudgame.client_core.ResourceIds;
import com.brimemex.cloudgame.client_core.ViewIds;

public final class LayoutLoginFreeBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView tvFreeTipsDesc;

  @NonNull
  public final TextView tvFreeTipsMinute;

  /**
   * Private, so every instance comes from a bind call in which both views were found.
   */
  private LayoutLoginFreeBinding(@NonNull FrameLayout rootView, @NonNull TextView tvFreeTipsDesc,
      @NonNull TextView tvFreeTipsMinute) {
    this.rootView = rootView;
    this.tvFreeTipsDesc = tvFreeTipsDesc;
    this.tvFreeTipsMinute = tvFreeTipsMinute;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutLoginFreeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutLoginFreeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false defers attachment to the addView below, so the returned view is this layout's
    // root; attachToParent true needs a non-null parent.
    View root = inflater.inflate(ResourceIds.layout_login_free, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutLoginFreeBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which names it in the exception below.
    int id;
    // Example: with tvFreeTipsDesc present and tvFreeTipsMinute absent, id holds
    // ViewIds.tvFreeTipsMinute when the break runs, so the error names it.
    missingId: {
      id = ViewIds.tvFreeTipsDesc;
      TextView tvFreeTipsDesc = rootView.findViewById(id);
      if (tvFreeTipsDesc == null) {
        break missingId;
      }

      id = ViewIds.tvFreeTipsMinute;
      TextView tvFreeTipsMinute = rootView.findViewById(id);
      if (tvFreeTipsMinute == null) {
        break missingId;
      }

      // A root that is not a FrameLayout throws ClassCastException here instead of the
      // missing-view error.
      return new LayoutLoginFreeBinding((FrameLayout) rootView, tvFreeTipsDesc, tvFreeTipsMinute);
    }
    // id is always the failed lookup here, since only a break reaches this line.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
