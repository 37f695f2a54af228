/*
 * Gives typed handles to the image and text views of the empty-list layout, whose root is a
 * LinearLayout. Either inflate overload inflates ResourceIds.layout_list_data_empty and passes the
 * root to bind, which looks up both views and fails with a NullPointerException naming the first
 * absent id.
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

public final class LayoutListDataEmptyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivEmptyData;

  @NonNull
  public final TextView tvEmptyData;

  /**
   * Private; bind creates instances only after both lookups succeed.
   */
  private LayoutListDataEmptyBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivEmptyData,
      @NonNull TextView tvEmptyData) {
    this.rootView = rootView;
    this.ivEmptyData = ivEmptyData;
    this.tvEmptyData = tvEmptyData;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutListDataEmptyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutListDataEmptyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is left to the addView below, so the returned view is the layout root; with
    // attachToParent true the parent must be non-null.
    View root = inflater.inflate(ResourceIds.layout_list_data_empty, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutListDataEmptyBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which names it in the exception below.
    int id;
    // Lookup order decides the message: if both views are absent, the break fires at iv_empty_data
    // and only that id is reported.
    missingId: {
      id = ViewIds.iv_empty_data;
      ImageView ivEmptyData = rootView.findViewById(id);
      if (ivEmptyData == null) {
        break missingId;
      }

      id = ViewIds.tv_empty_data;
      TextView tvEmptyData = rootView.findViewById(id);
      if (tvEmptyData == null) {
        break missingId;
      }

      // The cast throws ClassCastException when the root is not a LinearLayout, even after both
      // lookups passed.
      return new LayoutListDataEmptyBinding((LinearLayout) rootView, ivEmptyData, tvEmptyData);
    }
    // id holds the failed lookup; getResourceName gives its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
