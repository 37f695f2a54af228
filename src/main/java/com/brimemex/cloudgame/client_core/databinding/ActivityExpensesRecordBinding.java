/*
 * Binds the expenses record layout: a title bar FrameLayout, a back ImageView, a TabLayout and a
 * ViewPager2, all under a FrameLayout root. inflate hands the inflated view to bind. bind resolves
 * the four ids in a fixed order and throws naming the first one missing, so a binding is built
 * only when every view exists.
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
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.brimemex.cloudgame.client_core.ResourceIds;
import com.brimemex.cloudgame.client_core.ViewIds;

public final class ActivityExpensesRecordBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout flTitleBar;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final ViewPager2 viewPager;

  private ActivityExpensesRecordBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout flTitleBar, @NonNull ImageView ivBack, @NonNull TabLayout tabLayout,
      @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.flTitleBar = flTitleBar;
    this.ivBack = ivBack;
    this.tabLayout = tabLayout;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityExpensesRecordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Parent gives layout params only. The root is added to it by hand when attachToParent is true,
   * so parent must then be non-null.
   */
  @NonNull
  public static ActivityExpensesRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(ResourceIds.activity_expenses_record, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityExpensesRecordBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run title bar, back, tabs, then pager. If both tabLayout and viewPager were absent,
    // the message would name tabLayout's resource, because the block exits at the first failure.
    missingId: {
      id = ViewIds.fl_title_bar;
      FrameLayout flTitleBar = rootView.findViewById(id);
      if (flTitleBar == null) {
        break missingId;
      }

      id = ViewIds.ivBack;
      ImageView ivBack = rootView.findViewById(id);
      if (ivBack == null) {
        break missingId;
      }

      id = ViewIds.tabLayout;
      TabLayout tabLayout = rootView.findViewById(id);
      if (tabLayout == null) {
        break missingId;
      }

      id = ViewIds.viewPager;
      ViewPager2 viewPager = rootView.findViewById(id);
      if (viewPager == null) {
        break missingId;
      }

      return new ActivityExpensesRecordBinding((FrameLayout) rootView, flTitleBar, ivBack,
          tabLayout, viewPager);
    }
    // getResourceName turns the numeric id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
