/*
 * Binds the settings layout: three RecyclerViews, a back ImageView, a Switch and two TextViews,
 * all under a FrameLayout root. Either inflate method passes the inflated root to bind. bind
 * resolves seven ids one after another and builds the binding only when all are found; otherwise
 * it throws naming the first missing id. The fields are final and set once in the private
 * constructor.
 */
package com.brimemex.cloudgame.client_core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.brimemex.cloudgame.client_core.ResourceIds;
import com.brimemex.cloudgame.client_core.ViewIds;

public final class ActivitySettingBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView frameListView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final RecyclerView netStateListView;

  @NonNull
  public final RecyclerView resolutionListView;

  @NonNull
  public final Switch startSwitch;

  @NonNull
  public final TextView tv1;

  @NonNull
  public final TextView tv2;

  private ActivitySettingBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView frameListView, @NonNull ImageView ivBack,
      @NonNull RecyclerView netStateListView, @NonNull RecyclerView resolutionListView,
      @NonNull Switch startSwitch, @NonNull TextView tv1, @NonNull TextView tv2) {
    this.rootView = rootView;
    this.frameListView = frameListView;
    this.ivBack = ivBack;
    this.netStateListView = netStateListView;
    this.resolutionListView = resolutionListView;
    this.startSwitch = startSwitch;
    this.tv1 = tv1;
    this.tv2 = tv2;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The layout is inflated without attaching, so parent contributes only layout parameters. When
   * attachToParent is true the root is added by hand, so parent must then be non-null.
   */
  @NonNull
  public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(ResourceIds.activity_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySettingBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id before searching, so on the first null the block exits with id
    // naming that view. For example, if startSwitch and tv2 are both absent, the message names
    // startSwitch, since it is checked earlier.
    missingId: {
      id = ViewIds.frameListView;
      RecyclerView frameListView = rootView.findViewById(id);
      if (frameListView == null) {
        break missingId;
      }

      id = ViewIds.iv_back;
      ImageView ivBack = rootView.findViewById(id);
      if (ivBack == null) {
        break missingId;
      }

      id = ViewIds.netStateListView;
      RecyclerView netStateListView = rootView.findViewById(id);
      if (netStateListView == null) {
        break missingId;
      }

      id = ViewIds.resolutionListView;
      RecyclerView resolutionListView = rootView.findViewById(id);
      if (resolutionListView == null) {
        break missingId;
      }

      id = ViewIds.startSwitch;
      Switch startSwitch = rootView.findViewById(id);
      if (startSwitch == null) {
        break missingId;
      }

      id = ViewIds.tv1;
      TextView tv1 = rootView.findViewById(id);
      if (tv1 == null) {
        break missingId;
      }

      id = ViewIds.tv2;
      TextView tv2 = rootView.findViewById(id);
      if (tv2 == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeed. The cast requires the layout's root element
      // to be a FrameLayout.
      return new ActivitySettingBinding((FrameLayout) rootView, frameListView, ivBack,
          netStateListView, resolutionListView, startSwitch, tv1, tv2);
    }
    // Resolves the failing id to its resource name for a readable message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
