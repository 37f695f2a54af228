/*
 * Binds the expenses-record layout, whose root is a ConstraintLayout, to four typed children: an
 * empty-state layout, a list, and a refresh header and container from the refresh library imported
 * here. Inflation always ends in bind, which fails fast with the resource name of the first child
 * it cannot find. Instances only hold references.
 */
package com.brimemex.cloudgame.client_core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.brimemex.cloudgame.client_core.ResourceIds;
import com.brimemex.cloudgame.client_core.ViewIds;
import com.brimemex.cloudgame.client_core.widget.DataEmptyLayout;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class FragmentExpensesRecordBinding implements ViewBinding {
  /**
   * Exposed through getRoot as a ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final DataEmptyLayout dataEmptyLayout;

  @NonNull
  public final MaterialHeader materialHeader;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SmartRefreshLayout smartRefresh;

  /**
   * Private, so the only way in is bind, which has already null-checked every argument.
   */
  private FragmentExpensesRecordBinding(@NonNull ConstraintLayout rootView,
      @NonNull DataEmptyLayout dataEmptyLayout, @NonNull MaterialHeader materialHeader,
      @NonNull RecyclerView recyclerView, @NonNull SmartRefreshLayout smartRefresh) {
    this.rootView = rootView;
    this.dataEmptyLayout = dataEmptyLayout;
    this.materialHeader = materialHeader;
    this.recyclerView = recyclerView;
    this.smartRefresh = smartRefresh;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentExpensesRecordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentExpensesRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; attaching is done below, so the value assigned to
    // root is always the layout root.
    View root = inflater.inflate(ResourceIds.fragment_expenses_record, parent, false);
    // attachToParent true with a null parent fails at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentExpensesRecordBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    // Lookups run in the order dataEmptyLayout, materialHeader, recyclerView, smartRefresh; a tree
    // missing both the header and the list reports only the header, because the search stops at
    // the first gap.
    missingId: {
      id = ViewIds.dataEmptyLayout;
      DataEmptyLayout dataEmptyLayout = rootView.findViewById(id);
      if (dataEmptyLayout == null) {
        break missingId;
      }

      id = ViewIds.materialHeader;
      MaterialHeader materialHeader = rootView.findViewById(id);
      if (materialHeader == null) {
        break missingId;
      }

      id = ViewIds.recyclerView;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = ViewIds.smartRefresh;
      SmartRefreshLayout smartRefresh = rootView.findViewById(id);
      if (smartRefresh == null) {
        break missingId;
      }

      // The cast requires the root passed in to be a ConstraintLayout.
      return new FragmentExpensesRecordBinding((ConstraintLayout) rootView, dataEmptyLayout,
          materialHeader, recyclerView, smartRefresh);
    }
    // getResourceName returns the full name in Android's package:type/entry form, so the message
    // shows which package's id is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
