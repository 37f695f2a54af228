/*
 * Binds the ResourceIds.cg_activity_message layout, a FrameLayout root holding an empty-data
 * layout, a title bar with a back image, a SmartRefreshLayout with a MaterialHeader, and a
 * RecyclerView. The static inflate overloads build the tree and delegate to bind. bind resolves
 * six children by id in a fixed order and either returns a fully populated instance or throws
 * naming the first missing id. Fields are final and set once in the constructor, so the binding
 * never queries the tree again.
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
import com.brimemex.cloudgame.client_core.widget.DataEmptyLayout;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class CgActivityMessageBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final DataEmptyLayout dataEmptyLayout;

  @NonNull
  public final FrameLayout flTitleBar;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final MaterialHeader materialHeader;

  @NonNull
  public final RecyclerView rvMessage;

  @NonNull
  public final SmartRefreshLayout smartRefresh;

  private CgActivityMessageBinding(@NonNull FrameLayout rootView,
      @NonNull DataEmptyLayout dataEmptyLayout, @NonNull FrameLayout flTitleBar,
      @NonNull ImageView ivBack, @NonNull MaterialHeader materialHeader,
      @NonNull RecyclerView rvMessage, @NonNull SmartRefreshLayout smartRefresh) {
    this.rootView = rootView;
    this.dataEmptyLayout = dataEmptyLayout;
    this.flTitleBar = flTitleBar;
    this.ivBack = ivBack;
    this.materialHeader = materialHeader;
    this.rvMessage = rvMessage;
    this.smartRefresh = smartRefresh;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CgActivityMessageBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means the root is neither attached nor given container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CgActivityMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is forced false here so inflation never adds the root itself; the conditional addView
    // below does it, and throws NullPointerException if attachToParent is true with a null parent.
    View root = inflater.inflate(ResourceIds.cg_activity_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CgActivityMessageBinding bind(@NonNull View rootView) {
    // The id of the last lookup is kept so a missing view can be reported by name.
    int id;
    // Six lookups run in order; with the refresh header missing, for example, the first three
    // succeed, id is left as ViewIds.materialHeader, and rvMessage and smartRefresh are never
    // searched.
    missingId: {
      id = ViewIds.dataEmptyLayout;
      DataEmptyLayout dataEmptyLayout = rootView.findViewById(id);
      if (dataEmptyLayout == null) {
        break missingId;
      }

      // The id is referenced as fl_title_bar while the field is flTitleBar; a failure message
      // reports the resource name, not the field name.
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

      id = ViewIds.materialHeader;
      MaterialHeader materialHeader = rootView.findViewById(id);
      if (materialHeader == null) {
        break missingId;
      }

      id = ViewIds.rvMessage;
      RecyclerView rvMessage = rootView.findViewById(id);
      if (rvMessage == null) {
        break missingId;
      }

      id = ViewIds.smartRefresh;
      SmartRefreshLayout smartRefresh = rootView.findViewById(id);
      if (smartRefresh == null) {
        break missingId;
      }

      // The root must itself be a FrameLayout or the cast throws ClassCastException.
      return new CgActivityMessageBinding((FrameLayout) rootView, dataEmptyLayout, flTitleBar,
          ivBack, materialHeader, rvMessage, smartRefresh);
    }
    // getResourceName turns the numeric id into its resource name for the message, and throws
    // Resources.NotFoundException if the root's resources do not know the id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
