/*
 * Binds the home activity layout: a splash ImageView, a TextView and an included layout wrapped in
 * its own LayoutLoginFreeBinding, under a FrameLayout root. bind checks ids in order and throws
 * naming the first absent one. The include is handled by finding its root view and passing it to
 * the nested binding's bind.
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

public final class ActivityHomeBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivSplash;

  /**
   * The included layout is exposed as a nested binding rather than a plain view, so its children
   * are reached through this field.
   */
  @NonNull
  public final LayoutLoginFreeBinding layoutLoginFreeTips;

  @NonNull
  public final TextView tvEnv;

  private ActivityHomeBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivSplash,
      @NonNull LayoutLoginFreeBinding layoutLoginFreeTips, @NonNull TextView tvEnv) {
    this.rootView = rootView;
    this.ivSplash = ivSplash;
    this.layoutLoginFreeTips = layoutLoginFreeTips;
    this.tvEnv = tvEnv;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates detached, then adds to parent only when attachToParent is true, which requires a
   * non-null parent.
   */
  @NonNull
  public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(ResourceIds.activity_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHomeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = ViewIds.ivSplash;
      ImageView ivSplash = rootView.findViewById(id);
      if (ivSplash == null) {
        break missingId;
      }

      // The include's root is found by id in this layout, then bound separately. Whatever
      // LayoutLoginFreeBinding.bind does runs before tvEnv is looked up.
      id = ViewIds.layoutLoginFreeTips;
      View layoutLoginFreeTips = rootView.findViewById(id);
      if (layoutLoginFreeTips == null) {
        break missingId;
      }
      LayoutLoginFreeBinding binding_layoutLoginFreeTips = LayoutLoginFreeBinding.bind(layoutLoginFreeTips);

      id = ViewIds.tvEnv;
      TextView tvEnv = rootView.findViewById(id);
      if (tvEnv == null) {
        break missingId;
      }

      return new ActivityHomeBinding((FrameLayout) rootView, ivSplash, binding_layoutLoginFreeTips,
          tvEnv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
