/*
 * Binds the floating menu layout: a LinearLayout root that also serves as the menu container,
 * holding an ImageView icon and a TextView message. inflate creates the views and hands the root
 * to bind. bind finds the two children by id, and any missing one stops construction with an
 * exception naming it.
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
import androidx.viewbinding.ViewBinding;

import com.brimemex.cloudgame.client_core.ResourceIds;
import com.brimemex.cloudgame.client_core.ViewIds;

public final class LayoutFloatMenuBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivFloatMenu;

  @NonNull
  public final LinearLayout llFloatMenu;

  @NonNull
  public final TextView tvFloatMenuMessage;

  private LayoutFloatMenuBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivFloatMenu,
      @NonNull LinearLayout llFloatMenu, @NonNull TextView tvFloatMenuMessage) {
    this.rootView = rootView;
    this.ivFloatMenu = ivFloatMenu;
    this.llFloatMenu = llFloatMenu;
    this.tvFloatMenuMessage = tvFloatMenuMessage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutFloatMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutFloatMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; adding the root to it is a separate step, so the
    // returned view is always the menu's own root.
    View root = inflater.inflate(ResourceIds.layout_float_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutFloatMenuBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be reported by name.
    int id;
    missingId: {
      id = ViewIds.iv_float_menu;
      ImageView ivFloatMenu = (ImageView) rootView.findViewById(id);
      if (ivFloatMenu == null) {
        break missingId;
      }

      // The root layout itself serves as the float menu container.
      LinearLayout llFloatMenu = (LinearLayout) rootView;

      // The container taken from the root cannot be missing, so the only lookups that can fail are
      // the icon and this message view, checked in that order.
      id = ViewIds.tv_float_menu_message;
      TextView tvFloatMenuMessage = (TextView) rootView.findViewById(id);
      if (tvFloatMenuMessage == null) {
        break missingId;
      }

      // rootView and llFloatMenu are the same object here, so getRoot() and the llFloatMenu field
      // return the same LinearLayout.
      return new LayoutFloatMenuBinding((LinearLayout) rootView, ivFloatMenu, llFloatMenu,
          tvFloatMenuMessage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
