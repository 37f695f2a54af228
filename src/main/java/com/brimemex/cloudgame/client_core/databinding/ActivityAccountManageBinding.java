/*
 * Binds the account management layout to typed fields: a back ImageView and a RecyclerView under a
 * FrameLayout root. Both inflate methods end in bind. bind looks each view up by id and either
 * returns a binding holding them all or throws naming the first id it could not find.
 */
package com.brimemex.cloudgame.client_core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.brimemex.cloudgame.client_core.ResourceIds;
import com.brimemex.cloudgame.client_core.ViewIds;

public final class ActivityAccountManageBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final RecyclerView rvAccountManage;

  private ActivityAccountManageBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivBack,
      @NonNull RecyclerView rvAccountManage) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.rvAccountManage = rvAccountManage;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAccountManageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The view is always inflated with attachToRoot false, so parent only supplies layout
   * parameters. It is added by hand when attachToParent is true, which then requires a non-null
   * parent.
   */
  @NonNull
  public static ActivityAccountManageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(ResourceIds.activity_account_manage, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAccountManageBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the lookup in progress, so breaking out of the block leaves it pointing at
    // the missing view for the error message below.
    missingId: {
      id = ViewIds.iv_back;
      ImageView ivBack = rootView.findViewById(id);
      if (ivBack == null) {
        break missingId;
      }

      id = ViewIds.rv_account_manage;
      RecyclerView rvAccountManage = rootView.findViewById(id);
      if (rvAccountManage == null) {
        break missingId;
      }

      // The cast requires the layout's top view to be a FrameLayout.
      return new ActivityAccountManageBinding((FrameLayout) rootView, ivBack, rvAccountManage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
