/*
 * Binds the ResourceIds.adapter_item_resolution_or_frame layout, whose FrameLayout root holds an
 * ImageView and a TextView, to typed fields. inflate creates the tree and delegates to bind, which
 * checks both children before the private constructor runs, so a constructed instance never holds
 * a null view.
 */
package com.brimemex.cloudgame.client_core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.brimemex.cloudgame.client_core.ResourceIds;
import com.brimemex.cloudgame.client_core.ViewIds;

public final class AdapterItemResolutionOrFrameBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivShowVip;

  @NonNull
  public final TextView txShowText;

  private AdapterItemResolutionOrFrameBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView ivShowVip, @NonNull TextView txShowText) {
    this.rootView = rootView;
    this.ivShowVip = ivShowVip;
    this.txShowText = txShowText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterItemResolutionOrFrameBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a container, so the root is detached and carries no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterItemResolutionOrFrameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while forcing attach to false lets the parent's layout params apply;
    // attachment happens only through addView, which needs a non-null parent.
    View root = inflater.inflate(ResourceIds.adapter_item_resolution_or_frame, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterItemResolutionOrFrameBinding bind(@NonNull View rootView) {
    // The id of the last lookup is kept so a missing view can be reported by name.
    int id;
    // Lookups run in field order, ivShowVip then txShowText, and the first null breaks out with id
    // still naming that view.
    missingId: {
      id = ViewIds.ivShowVip;
      ImageView ivShowVip = rootView.findViewById(id);
      if (ivShowVip == null) {
        break missingId;
      }

      id = ViewIds.txShowText;
      TextView txShowText = rootView.findViewById(id);
      if (txShowText == null) {
        break missingId;
      }

      // Throws ClassCastException if the bound root is not a FrameLayout.
      return new AdapterItemResolutionOrFrameBinding((FrameLayout) rootView, ivShowVip,
          txShowText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
