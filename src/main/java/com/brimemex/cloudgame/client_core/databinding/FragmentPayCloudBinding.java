/*
 * Binds the pay-cloud layout, rooted in a FrameLayout, to five typed children, among them a
 * Material TabLayout, a container frame and a close icon. Callers either inflate through this
 * class or pass an existing tree to bind. bind checks each child in turn and throws with the
 * resource name of the first one missing; otherwise it returns an object that only holds the
 * references.
 */
package com.brimemex.cloudgame.client_core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.tabs.TabLayout;
import com.brimemex.cloudgame.client_core.ResourceIds;
import com.brimemex.cloudgame.client_core.ViewIds;
import com.brimemex.cloudgame.client_core.widget.DataEmptyLayout;

public final class FragmentPayCloudBinding implements ViewBinding {
  /**
   * Returned by getRoot typed as a FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout containerView;

  @NonNull
  public final DataEmptyLayout dataEmptyLayout;

  @NonNull
  public final FrameLayout flActionBar;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final TabLayout tabLayout;

  /**
   * Private so that every instance comes from bind with all views present.
   */
  private FragmentPayCloudBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout containerView, @NonNull DataEmptyLayout dataEmptyLayout,
      @NonNull FrameLayout flActionBar, @NonNull ImageView ivClose,
      @NonNull TabLayout tabLayout) {
    this.rootView = rootView;
    this.containerView = containerView;
    this.dataEmptyLayout = dataEmptyLayout;
    this.flActionBar = flActionBar;
    this.ivClose = ivClose;
    this.tabLayout = tabLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPayCloudBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPayCloudBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent gives the root that parent's layout params without adding it; the addView
    // below does the attaching when asked.
    View root = inflater.inflate(ResourceIds.fragment_pay_cloud, parent, false);
    // A null parent with attachToParent true throws at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPayCloudBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    // id always holds the lookup in progress, so after a break it names the missing view; if only
    // tabLayout is absent, the four earlier lookups pass and id is ViewIds.tabLayout.
    missingId: {
      // The id constants here use underscores while the fields are camel case, so searches for a
      // renamed id must use the id form.
      id = ViewIds.container_view;
      FrameLayout containerView = rootView.findViewById(id);
      if (containerView == null) {
        break missingId;
      }

      id = ViewIds.dataEmptyLayout;
      DataEmptyLayout dataEmptyLayout = rootView.findViewById(id);
      if (dataEmptyLayout == null) {
        break missingId;
      }

      id = ViewIds.fl_action_bar;
      FrameLayout flActionBar = rootView.findViewById(id);
      if (flActionBar == null) {
        break missingId;
      }

      id = ViewIds.ivClose;
      ImageView ivClose = rootView.findViewById(id);
      if (ivClose == null) {
        break missingId;
      }

      id = ViewIds.tabLayout;
      TabLayout tabLayout = rootView.findViewById(id);
      if (tabLayout == null) {
        break missingId;
      }

      // The root must itself be a FrameLayout for this cast to succeed.
      return new FragmentPayCloudBinding((FrameLayout) rootView, containerView, dataEmptyLayout,
          flActionBar, ivClose, tabLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
