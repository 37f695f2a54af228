/*
 * Binds an item layout made of an ImageView and a TextView under a FrameLayout root. inflate hands
 * the inflated root to bind. bind resolves ivShowVip then txShowText and returns the binding only
 * if both exist; otherwise it throws with the first missing id's resource name.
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

public final class AdapterItemDrawerResolutionOrFrameBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivShowVip;

  @NonNull
  public final TextView txShowText;

  private AdapterItemDrawerResolutionOrFrameBinding(@NonNull FrameLayout rootView,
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
  public static AdapterItemDrawerResolutionOrFrameBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates detached so parent provides only layout params, then adds the root to parent when
   * attachToParent is true. A null parent with true fails at that addView call.
   */
  @NonNull
  public static AdapterItemDrawerResolutionOrFrameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(ResourceIds.adapter_item_drawer_resolution_or_frame, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterItemDrawerResolutionOrFrameBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup so that, after a break, it still identifies the view that was
    // not found. With ivShowVip missing, txShowText is never searched.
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

      // The cast requires the layout's root to be a FrameLayout.
      return new AdapterItemDrawerResolutionOrFrameBinding((FrameLayout) rootView, ivShowVip,
          txShowText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
