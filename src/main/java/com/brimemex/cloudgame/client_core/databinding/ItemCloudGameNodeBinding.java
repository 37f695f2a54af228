/*
 * Gives typed access to the views of one node list item: a FrameLayout root holding four TextViews
 * for the node's name, ping, queue status and recommendation. Both inflate overloads end in bind,
 * and bind can also be called directly on a root that is already inflated. The holder is only
 * built once every child lookup succeeds, so its public fields are non-null after construction.
 */
package com.brimemex.cloudgame.client_core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.brimemex.cloudgame.client_core.ResourceIds;
import com.brimemex.cloudgame.client_core.ViewIds;

public final class ItemCloudGameNodeBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView tvNodeName;

  @NonNull
  public final TextView tvNodePing;

  @NonNull
  public final TextView tvQueueStatus;

  @NonNull
  public final TextView tvRecommend;

  private ItemCloudGameNodeBinding(@NonNull FrameLayout rootView, @NonNull TextView tvNodeName,
      @NonNull TextView tvNodePing, @NonNull TextView tvQueueStatus,
      @NonNull TextView tvRecommend) {
    this.rootView = rootView;
    this.tvNodeName = tvNodeName;
    this.tvNodePing = tvNodePing;
    this.tvQueueStatus = tvQueueStatus;
    this.tvRecommend = tvRecommend;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCloudGameNodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCloudGameNodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachToParent false lets the inflater build the root's layout
    // params from the parent without attaching it. If the inflater attached the view itself, it
    // would return the parent, and bind would then search the wrong view.
    View root = inflater.inflate(ResourceIds.item_cloud_game_node, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCloudGameNodeBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be reported by name.
    int id;
    // A failed lookup breaks out of this block and skips the constructor, leaving id at the first
    // view not found. For example, if tvNodeName is present but tvNodePing is missing, the message
    // names tvNodePing and tvQueueStatus is never searched.
    missingId: {
      id = ViewIds.tvNodeName;
      TextView tvNodeName = (TextView) rootView.findViewById(id);
      if (tvNodeName == null) {
        break missingId;
      }

      id = ViewIds.tvNodePing;
      TextView tvNodePing = (TextView) rootView.findViewById(id);
      if (tvNodePing == null) {
        break missingId;
      }

      id = ViewIds.tvQueueStatus;
      TextView tvQueueStatus = (TextView) rootView.findViewById(id);
      if (tvQueueStatus == null) {
        break missingId;
      }

      id = ViewIds.tvRecommend;
      TextView tvRecommend = (TextView) rootView.findViewById(id);
      if (tvRecommend == null) {
        break missingId;
      }

      // The root must really be a FrameLayout; any other root type throws ClassCastException here
      // instead of a missing-view error.
      return new ItemCloudGameNodeBinding((FrameLayout) rootView, tvNodeName, tvNodePing,
          tvQueueStatus, tvRecommend);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
